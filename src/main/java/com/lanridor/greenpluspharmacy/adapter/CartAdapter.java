/*
 * Backs a ListView of cart rows: each row shows a product's name, description, current price and,
 * when it differs, a struck-through original price, plus a quantity read from the activity's local
 * database on every bind. Plus and minus taps are not handled here; they are forwarded to the
 * OnListButtonListener with the row position and a flag pattern. The activity supplies the
 * inflater, the database handle and the screen metrics. setList replaces the whole list and
 * redraws.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.CartProductsActivity;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseAdapter {
    private CartProductsActivity context;
    private OnListButtonListener listBtnListener;

    private List<MyCartData> list = new ArrayList<>();
    boolean isSaved = false;

    private int lastFocussedPosition = -1;
    private Handler handler = new Handler();

    public CartAdapter(CartProductsActivity context, OnListButtonListener listBtnListener) {
        super();
        this.context = context;
        this.listBtnListener = listBtnListener;
    }

    /**
     * Keeps the caller's list object by reference and redraws, so later changes the caller makes
     * to that same list appear on the next redraw.
     */
    public void setList(List<MyCartData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<MyCartData> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated once
        // and its child views are cached in a ViewHolder stored as the row's tag; recycled rows
        // skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();

            convertView = inflater.inflate(R.layout.activity_cart_listitem, parent, false);
            holder.imgItemImage = convertView.findViewById(R.id.imgItemImage);
            holder.txtItemName = convertView.findViewById(R.id.txtItemName);
            holder.txtItemDescription = convertView.findViewById(R.id.txtItemDescription);
            holder.txtItemMRP = convertView.findViewById(R.id.txtItemMRP);
            holder.txtItemDiscount = convertView.findViewById(R.id.txtItemDiscount);

            holder.imgAdd = convertView.findViewById(R.id.imgAdd);
            holder.imgRemove = convertView.findViewById(R.id.imgRemove);

            holder.txtQty = convertView.findViewById(R.id.txtQty);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Quantity comes from the database, not from the list item, so it reflects the latest
        // stored count; the connection is opened and closed around this single read for every row
        // drawn.
        context.dataManager.open();
        String qty = context.dataManager.getProductQuantity("1", list.get(position).itemID);
        context.dataManager.close();
        holder.txtQty.setText(qty);

        holder.txtQty.setTextColor(Color.BLACK);

        holder.txtItemName.setText(list.get(position).itemName);
        holder.txtItemName.setTextColor(Color.BLACK);

        holder.txtItemDescription.setText(list.get(position).itemDesc);
        holder.txtItemDescription.setTextColor(Color.BLACK);

        // The main price line shows discountRate. The original rate is hidden only when the two
        // strings are equal, so "100" and "100.0" count as different and both are shown.
        holder.txtItemMRP.setText(context.getString(R.string.rupee) + list.get(position).discountRate);
        if (list.get(position).discountRate.equals(list.get(position).rate))
            holder.txtItemDiscount.setVisibility(View.GONE);
        else
            holder.txtItemDiscount.setVisibility(View.VISIBLE);
        holder.txtItemDiscount.setText(context.getString(R.string.rupee) + list.get(position).rate);
        // The strike-through flag is OR'ed into the existing flags, so rebinding a recycled row
        // leaves the flag set once rather than stacking anything.
        holder.txtItemDiscount.setPaintFlags(holder.txtItemDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Each bind attaches new listeners that capture this bind's position; true in the second
        // argument marks add, and true in the third marks remove.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, true, false, false, false);
            }
        });

        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBtnListener.onButtonClicked(position, false, true, false, false);
            }
        });

        // The image side is a fifth of the screen width using integer division: 1080 px wide gives
        // a 216 x 216 px square. The same size is passed to Picasso so the bitmap is decoded no
        // larger than it is shown.
        int screenWidth = context.metrices.widthPixels;
        int propWidth = screenWidth / 5;

        holder.imgItemImage.requestLayout();
        holder.imgItemImage.getLayoutParams().width = propWidth;
        holder.imgItemImage.getLayoutParams().height = propWidth;

        // Backslashes are stripped from the stored path before loading, turning escaped slashes
        // such as \/ into /; the placeholder shows until the download finishes.
        Picasso.with(context).load((list.get(position).imagePath.replace("\\", ""))).resize(propWidth, propWidth)
                .placeholder(R.mipmap.ic_launcher_round).into(holder.imgItemImage);

        return convertView;
    }

    /**
     * Holds one row's looked-up child views so getView fills them without searching the view tree
     * again.
     */
    static class ViewHolder {
        ImageView imgItemImage;
        TextView txtItemName;

        ImageView imgAdd;
        TextView txtQty;
        ImageView imgRemove;

        TextView txtItemDescription;
        TextView txtItemMRP;
        TextView txtItemDiscount;
    }
}
