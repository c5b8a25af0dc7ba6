/*
 * Fills a ListView with the user's orders, one activity_orders_listitem row per OrderListObject,
 * and reuses rows through a holder stored in each row's tag. The status code of an order picks one
 * of two panels: codes 5, 4 and 6 show a final-state icon and label, and codes 1 to 3 show a
 * progress track with one to three step icons. CancelOrder shows a progress dialog, calls the
 * order service on a new thread, and on success reloads the list for the activity's mobile number
 * before notifying the ListView on the UI thread.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.OrderListActivity;
import com.lanridor.greenpluspharmacy.objects.OrderListObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersAdapter extends BaseAdapter {

    /**
     * Typed as OrderListActivity, not a plain Context, because the code needs its layout inflater,
     * runOnUiThread and its mobNo field.
     */
    private OrderListActivity context;
    /**
     * Starts as an empty list, so getCount returns 0 until setList is called.
     */
    private List<OrderListObject> list = new ArrayList<OrderListObject>();
    private ProgressDialog pDialog;
    /**
     * Loaded once here and started again on the three step icons at every bind.
     */
    private Animation animSideDown;

    public MyOrdersAdapter(OrderListActivity context) {
        this.context = context;
        animSideDown = AnimationUtils.loadAnimation(context, R.anim.scale);
    }

    /**
     * Stores the given list by reference and notifies the ListView to redraw; a null list makes
     * getCount throw.
     */
    public void setList(List<OrderListObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<OrderListObject> getList() {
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
        // The id is just the position, so it does not follow an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is null only when the ListView has no recycled row to offer; only then is a
        // row inflated and its views looked up once into a holder kept in the tag.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            rowView = context.getLayoutInflater().inflate(R.layout.activity_orders_listitem, parent, false);
            viewHolder.tvForTimeRowMyOrdersList = (TextView) rowView.findViewById(R.id.tvForTimeRowMyOrdersList);
            viewHolder.tvForOrderIdRowMyOrderList = (TextView) rowView.findViewById(R.id.tvForOrderIdRowMyOrderList);
            viewHolder.tvForSubTotalAmountRowMyOrdersList = (TextView) rowView.findViewById(R.id.tvForSubTotalAmountRowMyOrdersList);
            viewHolder.tvForDeliveryChargesAmountRowMyOrdersList = (TextView) rowView.findViewById(R.id.tvForDeliveryChargesAmountRowMyOrdersList);
            viewHolder.tvForTotalAmountRowMyOrdersList = (TextView) rowView.findViewById(R.id.tvForTotalAmountAmountRowMyOrdersList);
            viewHolder.tvForStatus = (TextView) rowView.findViewById(R.id.tvForStatus);
            viewHolder.tvOrderStatusFinal = (TextView) rowView.findViewById(R.id.tvOrderStatusFinal);
            viewHolder.ivForStartRowMyOrdersList = (ImageView) rowView.findViewById(R.id.ivForStartRowMyOrdersList);
            viewHolder.ivForMiddleRowMyOrdersList = (ImageView) rowView.findViewById(R.id.ivForMiddleRowMyOrdersList);
            viewHolder.ivForEndRowMyOrdersList = (ImageView) rowView.findViewById(R.id.ivForEndRowMyOrdersList);
            viewHolder.ivForOrderCancelledMyOrdersList = (ImageView) rowView.findViewById(R.id.ivForOrderCancelledMyOrdersList);
            viewHolder.llForOrderCancelledRowMyOrdersList = (LinearLayout) rowView.findViewById(R.id.llForOrderCancelledRowMyOrdersList);
            viewHolder.llForOrderStatusRowMyOrdersList = (LinearLayout) rowView.findViewById(R.id.llForOrderStatusRowMyOrdersList);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Every bound view is set on each call because a recycled row still shows the previous
        // order's values.
        holder.tvForTimeRowMyOrdersList.setText(list.get(position).OrderDate);
        holder.tvForOrderIdRowMyOrderList.setText("OrderId: " + list.get(position).OrderNumber);
        holder.tvForSubTotalAmountRowMyOrdersList.setText(context.getString(R.string.rupee) + list.get(position).TotalAmount);
        // DeliveryCharge is compared as text, so only the exact string "0" shows "Free"; "0.00"
        // shows the rupee sign followed by "0.00".
        if (list.get(position).DeliveryCharge.equals("0")) {
            holder.tvForDeliveryChargesAmountRowMyOrdersList.setText("Free");
        } else {
            holder.tvForDeliveryChargesAmountRowMyOrdersList.setText(context.getString(R.string.rupee) + list.get(position).DeliveryCharge);
        }
        holder.tvForTotalAmountRowMyOrdersList.setText(context.getString(R.string.rupee) + list.get(position).TotalAmount);
        // All three icons are animated before their visibility is chosen, including those hidden
        // below.
        holder.ivForStartRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForEndRowMyOrdersList.startAnimation(animSideDown);
        // Codes 5, 4 and 6 are final states: the final-state panel is shown with its own icon and
        // label, and the progress panel is hidden.
        if (list.get(position).isStatus.equals("5")) {
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            holder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_cancel);
            holder.tvOrderStatusFinal.setText("Order Cancelled");
        } else if (list.get(position).isStatus.equals("4")) {
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            holder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_tick);
            holder.tvOrderStatusFinal.setText("Order Completed");
        } else if (list.get(position).isStatus.equals("6")) {
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            holder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_order_complete);
            holder.tvOrderStatusFinal.setText("Review Submitted");
        } else {
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            // The number of visible step icons follows the code: "1" shows one icon, "2" two and
            // "3" all three. Any other code changes neither the icons nor tvForStatus, so they
            // keep what this row showed at its last bind.
            if (list.get(position).isStatus.equals("1")) { //Waiting for confirmation
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForStatus.setText("Waiting for confirmation");
            } else if (list.get(position).isStatus.equals("2")) { //Confirmed
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForStatus.setText("Confirmed");
            } else if (list.get(position).isStatus.equals("3")) { //In Transit
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.tvForStatus.setText("In Transit");
            }
        }


        return rowView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it lives in the row's tag between
     * binds.
     */
    static class ViewHolder {

        TextView tvForTimeRowMyOrdersList;
        TextView tvForOrderIdRowMyOrderList, tvForSubTotalAmountRowMyOrdersList, tvForDeliveryChargesAmountRowMyOrdersList;
        TextView tvForTotalAmountRowMyOrdersList, tvForStatus, tvOrderStatusFinal;
        ImageView imgProduct;
        ImageView ivForStartRowMyOrdersList, ivForMiddleRowMyOrdersList, ivForEndRowMyOrdersList, ivForOrderCancelledMyOrdersList;
        LinearLayout llForOrderCancelledRowMyOrdersList, llForOrderStatusRowMyOrdersList;

    }

    /**
     * Must be called on the UI thread, because it creates and shows the dialog before the network
     * work starts on a new thread.
     */
    private void CancelOrder(final int orderId) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    // The service result is parsed as JSON; a parse or network failure goes to the
                    // outer catch, and the finally block still dismisses the dialog.
                    String result = OrderServices.CancelOrder(orderId);

                    final JSONObject obj = new JSONObject(result);
                    // The Toast is posted to the UI thread; "failed" is a substring match, so a
                    // Status such as "Cancel failed" also shows it.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (obj.getString("Status").contains("failed")) {
                                    Toast.makeText(context, "Failed !", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    if (obj.getString("Status").contains("success")) {
                        // The list is reloaded and reassigned on the background thread, and only
                        // the notify call is posted to the UI thread, so the ListView redraws from
                        // the new list.
                        list = OrderServices.getMyList(context.mobNo); // mobnumber
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or an exception, so the dialog always closes
                    // once the thread ends.
                    pDialog.dismiss();
                }
            }
        }.start();

    }

}
