/*
 * Shows notifications in a ListView, one row_my_notifications row per NotificationObject with its
 * title and message. Rows are reused through a holder kept in each row's tag, and setList replaces
 * the list and tells the ListView to redraw.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.MyNotifications;
import com.lanridor.greenpluspharmacy.objects.NotificationObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapterNew extends BaseAdapter {


    /**
     * A MyNotifications activity is required because its layout inflater builds the rows.
     */
    private MyNotifications context;
    /**
     * Empty until setList, so the list starts with zero rows.
     */
    private List<NotificationObject> list = new ArrayList<NotificationObject>();

    public NotificationAdapterNew(MyNotifications context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference; a null list makes getCount throw.
     */
    public void setList(List<NotificationObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<NotificationObject> getList() {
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views looked up only when the ListView has no recycled row to
        // reuse.
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            rowView = context.getLayoutInflater().inflate(R.layout.row_my_notifications, parent, false);
            viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
            viewHolder.txtMessage = (TextView) rowView.findViewById(R.id.txtMessage);
            viewHolder.txtDate = (TextView) rowView.findViewById(R.id.txtDate);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.txtTitle.setText(list.get(position).title);
        holder.txtMessage.setText(list.get(position).message);
        // The date field is hidden on every bind, so dates never show.
        holder.txtDate.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * Static holder stored in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtTitle, txtMessage, txtDate;
    }

}
