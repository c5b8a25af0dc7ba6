/*
 * Binds bakery ItemData entries to RecyclerView rows for BakerySubProductActivity. Each row shows
 * the name, the DiscountRate as the price, and the Rate struck through only when the two differ.
 * The product image is sized to a square a third of the screen width and loaded with Picasso. Add
 * and subtract taps are not handled here but passed to the OnListButtonListener with the row
 * position and a flag telling which button was pressed.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.BakerySubProductActivity;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BakerySubProductAdapter extends RecyclerView.Adapter<BakerySubProductAdapter.ViewHolder>{


    /**
     * Starts empty so getItemCount returns 0 until setList supplies data.
     */
    private List<ItemData> list = new ArrayList<>();
    private BakerySubProductActivity context;
    private OnListButtonListener listBtnListener;
    private String quantity;

    public BakerySubProductAdapter(BakerySubProductActivity context, OnListButtonListener listBtnListener) {
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    /**
     * Stores the given list as is and redraws every row through notifyDataSetChanged.
     */
    public void setList(List<ItemData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ItemData> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = context.getLayoutInflater().inflate(R.layout.row_bakery_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtItemName.setText(list.get(position).ItemName);
        holder.txtItemName.setTextColor(Color.BLACK);
        holder.txtItemMRP.setText(context.getString(R.string.rupee) + list.get(position).DiscountRate);
        // Compared with equals, so only matching values hide the struck-through original price.
        if (list.get(position).DiscountRate.equals(list.get(position).Rate)) {
            // Visibility is set in both branches since a recycled holder may have been showing an
            // offer price.
            holder.txtItemMRPOffer.setVisibility(View.GONE);
        } else {
            holder.txtItemMRPOffer.setVisibility(View.VISIBLE);
            holder.txtItemMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).Rate);
            // Adds strike-through to the other paint flags.
            holder.txtItemMRPOffer.setPaintFlags(holder.txtItemMRPOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
        // A third of the screen width, e.g. 1080 px wide gives a 360 by 360 px image; height
        // reuses width so the image stays square.
        int width = context.metrices.widthPixels / 3;
        // The layout params are changed in place, and the requested layout pass lets the new size
        // take effect.
        holder.imgProductImage.requestLayout();
        holder.imgProductImage.getLayoutParams().width = width;
        holder.imgProductImage.getLayoutParams().height = width;
        // The placeholder is shown while loading or if the image cannot be loaded.
        Picasso.with(context)
                .load(list.get(position).ImagePath)
                .placeholder(R.drawable.unavailable)   // optional
                .into(holder.imgProductImage);

        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first flag marks an add tap; the subtract listener below sets the second
                // flag instead, with the last two always false here.
                listBtnListener.onButtonClicked(position, true, false, false, false);
            }
        });
        holder.imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, false, true, false, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The id is the position, so it changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lytAddSub;
        private TextView txtAddToBag,txtItemName,txtItemDescription,txtItemMRP,txtItemMRPOffer, txtItemQty;
        private ImageView imgFoodType, imgAdd, imgSubtract, imgProductImage;

        public ViewHolder(final View view) {
            super(view);
            lytAddSub = view.findViewById(R.id.lytAddSub);
            txtAddToBag = view.findViewById(R.id.txtAddToBag);
            txtItemName = view.findViewById(R.id.txtItemName);
            txtItemDescription = view.findViewById(R.id.txtItemDescription);
            txtItemMRP = view.findViewById(R.id.txtItemMRP);
            // The offer field is bound to the txtDiscountPrice view, which shows the
            // struck-through Rate.
            txtItemMRPOffer = view.findViewById(R.id.txtDiscountPrice);
            txtItemQty = view.findViewById(R.id.txtItemQty);
            imgFoodType = view.findViewById(R.id.imgFoodType);
            imgAdd = view.findViewById(R.id.imgAdd);
            imgSubtract = view.findViewById(R.id.imgSubtract);
            imgProductImage = view.findViewById(R.id.imgProductImage);
        }
    }
}
