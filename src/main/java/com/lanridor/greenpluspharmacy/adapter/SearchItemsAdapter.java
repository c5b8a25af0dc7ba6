/*
 * Shows search results in a RecyclerView, each row holding the name, the price to pay and, when it
 * differs, the original rate struck through. setList swaps in a new list and hotel type id and
 * refreshes the view at once. Add and subtract taps go back to the OnListButtonListener with the
 * row position and a set of flags. The listener decides what each tap does.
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
import com.lanridor.greenpluspharmacy.activities.SearchItemActivity;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsAdapter extends RecyclerView.Adapter<SearchItemsAdapter.ViewHolder> {

    private OnListButtonListener listBtnListener;
    private List<ItemData> list = new ArrayList<ItemData>();
    private SearchItemActivity context;
    private String quantity;
    private String hotelTypeId;


    public SearchItemsAdapter(SearchItemActivity context, OnListButtonListener listBtnListener) {
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    /**
     * notifyDataSetChanged is called here, so callers need no separate refresh.
     */
    public void setList(List<ItemData> list,String hotelTypeId) {
        this.list = list;
        this.hotelTypeId=hotelTypeId;
        notifyDataSetChanged();
    }

    public List<ItemData> getList() {
        return this.list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = context.getLayoutInflater().inflate(R.layout.subcategory_row, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItemImage,imgFoodType,imgAdd,imgSubtract,txtTime;
        TextView txtItemName,txtItemDescription,txtItemQty,txtItemMRP,txtItemMRPOffer,txtAddToBag;
        LinearLayout lytAddSub;

        public ViewHolder(View view) {
            super(view);

            lytAddSub = view.findViewById(R.id.lytAddSub);
            txtAddToBag =  view.findViewById(R.id.txtAddToBag);
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtItemDescription = view.findViewById(R.id.txtItemDescription);
            txtItemMRP = view.findViewById(R.id.txtItemMRP);
            txtItemMRPOffer = view.findViewById(R.id.txtDiscountPrice);
            txtItemQty = view.findViewById(R.id.txtItemQty);
            imgFoodType = (ImageView) view.findViewById(R.id.imgFoodType);
            imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
            imgSubtract = (ImageView) view.findViewById(R.id.imgSubtract);
            imgItemImage = (ImageView) view.findViewById(R.id.imgItemImage);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {

        holder.txtItemName.setText(list.get(position).ItemName);
        // The colour is set on every bind so a recycled row never keeps an earlier colour.
        holder.txtItemName.setTextColor(Color.BLACK);

        // The main price line shows DiscountRate, the price to be paid.
        holder.txtItemMRP.setText(context.getString(R.string.rupee)+list.get(position).DiscountRate);

        // The prices are compared as numbers, so "50" and "50.0" count as equal and no
        // struck-through rate is shown.
        if(Float.parseFloat(list.get(position).DiscountRate) == Float.parseFloat(list.get(position).Rate))
        {
            holder.txtItemMRPOffer.setVisibility(View.GONE);
        }
        else
        {
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden for
            // an earlier row.
            holder.txtItemMRPOffer.setVisibility(View.VISIBLE);
            holder.txtItemMRPOffer.setText(context.getString(R.string.rupee)+list.get(position).Rate);
            // Strike-through is added to the view's other paint flags.
            holder.txtItemMRPOffer.setPaintFlags(holder.txtItemMRPOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Every branch sets dark grey, so the price colour ends up the same whichever rate is
        // larger.
        if(Float.parseFloat(list.get(position).DiscountRate) < Float.parseFloat(list.get(position).Rate))
        {
            holder.txtItemMRP.setTextColor(Color.DKGRAY);
        }
        else if(Float.parseFloat(list.get(position).DiscountRate) == Float.parseFloat(list.get(position).Rate))
        {
            holder.txtItemMRP.setTextColor(Color.DKGRAY);
        }
        else
        {
            holder.txtItemMRP.setTextColor(Color.DKGRAY);
        }

        int screenWidth = context.metrices.widthPixels / 3;

        // The first flag marks an add. The position is captured at bind time, so it can be out of
        // date if the list changes without a rebind.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, true, false, false, false);
            }
        });
        holder.imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second flag marks a subtract; the other flags stay false.
                listBtnListener.onButtonClicked(position, false, true, false, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the list supplied by the most recent setList, and is empty until
        // then.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
