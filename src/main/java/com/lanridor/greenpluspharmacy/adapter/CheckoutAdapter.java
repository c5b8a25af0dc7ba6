/*
 * Read-only ListView adapter for the checkout summary: each row shows the stored quantity, the
 * product name and a line total, drawn from a list fixed at construction.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.CheckoutActivityNew;
import com.lanridor.greenpluspharmacy.objects.MyCartData;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAdapter extends BaseAdapter {
    private CheckoutActivityNew context;
    private List<MyCartData> list = new ArrayList<>();

    public CheckoutAdapter(CheckoutActivityNew context, List<MyCartData> list) {
        super();
        this.context = context;
        this.list = list;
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
        ViewHolder holder;
        // Inflates and caches child views only for rows that are not being recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();

            convertView = inflater.inflate(R.layout.checkout_row, parent, false);
            holder.txtQty = convertView.findViewById(R.id.txtQty);
            holder.txtProductName = convertView.findViewById(R.id.txtProductName);
            holder.txtPrice = convertView.findViewById(R.id.txtPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String qty = "";
        // The quantity is read from the local database for each row and shown with a tab and an x
        // after it, so 3 becomes "3\t x".
        context.dataManager.open();
        qty = context.dataManager.getProductQuantity("1", list.get(position).itemID);
        context.dataManager.close();
        holder.txtQty.setText(qty + "\t x");
        holder.txtQty.setTextColor(Color.BLACK);

        holder.txtProductName.setText(list.get(position).itemName);
        holder.txtProductName.setTextColor(Color.BLACK);

        // The line total multiplies the parsed discountRate by the item's own quantity field, not
        // by the database count shown beside it. For example, "45.5" with quantity 2 gives 91.0,
        // shown as the rupee string, a space and 91.0. A discountRate that is not a number throws
        // NumberFormatException here.
        double totalamt = Double.parseDouble(list.get(position).discountRate) * list.get(position).quantity;
        holder.txtPrice.setText(context.getResources().getString(R.string.rupee) + " " + totalamt);
        holder.txtPrice.setTextColor(Color.BLACK);

        return convertView;
    }

    static class ViewHolder {
        TextView txtQty;
        TextView txtProductName;
        TextView txtPrice;
    }
}
