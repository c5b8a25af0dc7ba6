/*
 * Lists the payment options as a ListView, one activity_payment_option_listitem row per
 * PaymentModeObject showing its name and icon. Rows are reused through a holder kept in each row's
 * tag, and setList swaps in a new list and notifies the ListView.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.PaymentActivity;
import com.lanridor.greenpluspharmacy.objects.PaymentModeObject;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeAdapter extends BaseAdapter {

    /**
     * A PaymentActivity is needed because its layout inflater builds the rows.
     */
    private PaymentActivity context;
    private List<PaymentModeObject> list = new ArrayList<PaymentModeObject>();

    public PaymentModeAdapter(PaymentActivity context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference; a null list makes getCount throw.
     */
    public void setList(List<PaymentModeObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<PaymentModeObject> getList() {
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
        // The id is the position, so it changes if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated only when the ListView offers no recycled row; the holder is
        // created once per row.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            rowView = context.getLayoutInflater().inflate(R.layout.activity_payment_option_listitem, parent, false);
            // The name goes into the view with id txtProductName in this layout.
            viewHolder.txt_paymentType = (TextView) rowView.findViewById(R.id.txtProductName);
            viewHolder.img_paymentType = (ImageView)rowView.findViewById(R.id.imgPaymentType);

            rowView.setTag(viewHolder);
        }

        // fill data
        PaymentModeAdapter.ViewHolder holder = (PaymentModeAdapter.ViewHolder) rowView.getTag();
        holder.txt_paymentType.setText(list.get(position).name);
        // imagId is a drawable resource id, set straight on the icon view.
        holder.img_paymentType.setImageResource(list.get(position).imagId);

        return rowView;
    }

    /**
     * Static holder kept in the row's tag so binding skips view lookups.
     */
    static class ViewHolder {
        TextView txt_paymentType;
        ImageView img_paymentType;

    }

}
