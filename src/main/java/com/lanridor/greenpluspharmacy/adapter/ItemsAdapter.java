/*
 * RecyclerView adapter for a product list under a subcategory. Each row shows a name, the current
 * price, a struck-through original price when it differs, and either the quantity already in the
 * cart or an ADD label, checked against the local database on every bind. Plus and minus taps go
 * to the OnListButtonListener with the row position, so the activity makes the cart changes. The
 * cart text changes only when a row is bound again.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.SubProductActivity;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {
    private SubProductActivity context;
    private OnListButtonListener listBtnListener;

    private List<ItemData> list = new ArrayList<>();
    private String quantity;

    public ItemsAdapter(SubProductActivity context, OnListButtonListener listBtnListener) {
        super();
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    /**
     * Keeps the caller's list object by reference and redraws every row.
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
        LayoutInflater inflater = context.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.subcategory_row, parent, false);

        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtItemName.setText(list.get(position).ItemName);
        holder.txtItemName.setTextColor(Color.BLACK);

        holder.txtItemMRP.setText(context.getString(R.string.rupee) + list.get(position).DiscountRate);
        // Prices are compared as strings, so "50" and "50.0" count as different and the original
        // price is shown.
        if (list.get(position).DiscountRate.equals(list.get(position).Rate))
            holder.txtItemMRPOffer.setVisibility(View.GONE);
        else {
            holder.txtItemMRPOffer.setVisibility(View.VISIBLE);
            holder.txtItemMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).Rate);
            // Text and strike-through are set only in this branch; a recycled row whose prices
            // match keeps its old text, but it stays hidden.
            holder.txtItemMRPOffer.setPaintFlags(holder.txtItemMRPOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The database is opened only if it is not already open, and the close below runs whenever
        // it is open, so a connection opened before this bind is also closed here.
        if (!context.dataManager.isDbOpen())
            context.dataManager.open();
        // An item in the cart shows its quantity and no ADD; any other item shows ADD and no
        // quantity.
        if (context.dataManager.isProductPresentinCart("1", list.get(position).ItemId)) {
            // A quantity of "2" gives the label "2 ITEM IN CART"; the same text is also printed to
            // standard output.
            String qty = context.dataManager.getProductQuantity("1", list.get(position).ItemId);
            System.out.println(qty + " ITEM IN CART");
            holder.txtItemQty.setText(qty + " ITEM IN CART");
            holder.txtAddToBag.setVisibility(View.GONE);
        } else {
            // The text must be cleared because a recycled holder may still show another product's
            // cart count.
            holder.txtItemQty.setText("");
            holder.txtAddToBag.setVisibility(View.VISIBLE);
        }

        if (context.dataManager.isDbOpen())
            context.dataManager.close();

        // Listeners are replaced on every bind and capture this bind's position; true in the
        // second argument marks add, and true in the third marks subtract.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Ids are positions, so an item's id changes when the list is reordered or replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytAddSub;
        TextView txtAddToBag;
        TextView txtItemName;

        ImageView imgAdd;
        TextView txtItemQty;
        ImageView imgSubtract;

        ImageView imgFoodType;

        TextView txtItemDescription;
        TextView txtItemMRP;
        TextView txtItemMRPOffer;

        public ViewHolder(View itemView) {
            super(itemView);

            lytAddSub = itemView.findViewById(R.id.lytAddSub);
            txtAddToBag = itemView.findViewById(R.id.txtAddToBag);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            txtItemDescription = itemView.findViewById(R.id.txtItemDescription);
            txtItemMRP = itemView.findViewById(R.id.txtItemMRP);
            // The original-price view is held as txtItemMRPOffer, but its layout id is
            // txtDiscountPrice.
            txtItemMRPOffer = itemView.findViewById(R.id.txtDiscountPrice);
            txtItemQty = itemView.findViewById(R.id.txtItemQty);
            imgFoodType = itemView.findViewById(R.id.imgFoodType);
            imgAdd = itemView.findViewById(R.id.imgAdd);
            imgSubtract = itemView.findViewById(R.id.imgSubtract);
        }

    }
}
