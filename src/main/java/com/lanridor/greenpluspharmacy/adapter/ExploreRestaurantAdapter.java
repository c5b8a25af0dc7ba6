/*
 * Fills a ListView of restaurants, switching between two row layouts chosen from each record's
 * evenrow value. Each row shows a rating, name, cuisines, landmark, minimum order, opening hours,
 * a photo loaded through Picasso and a food-type icon picked from VegNonVeg. The view type decides
 * the layout only at inflation. Because getViewTypeCount reports two types, the list hands back a
 * recycled row only for a position of the same type, so a reused row already has the right layout.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.ExploreRestaurantList;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExploreRestaurantAdapter extends BaseAdapter {
    private Context apppContext;
    private ExploreRestaurantList appContext;
    private List<RestaurantsObject> list = new ArrayList<>();

    public ExploreRestaurantAdapter(ExploreRestaurantList appContext) {
        super();
        this.appContext = appContext;
    }

    /**
     * Replaces the list by reference without notifying observers, so the list view shows the new
     * data only once something else makes it redraw.
     */
    public void setList(List<RestaurantsObject> list) {
        this.list = list;
    }

    public List<RestaurantsObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * evenrow is parsed as an integer: "4" gives type 0 and the even layout, while "7" gives type
     * 1 and the odd one. Negative odd values leave a remainder of -1 and so also give type 1. A
     * non-numeric value throws NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        int rowType;
        if ((Integer.parseInt(list.get(position).evenrow) % 2) == 0) {
            rowType = 0;
        } else {
            rowType = 1;
        }
        return rowType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        RestaurantsListAdapter.ViewHolder holder;
        // Only new rows are inflated, using the layout for this position's type; their child views
        // are cached on the tag for reuse.
        if (convertView == null) {
            holder = new RestaurantsListAdapter.ViewHolder();
            LayoutInflater inflater = appContext.getLayoutInflater();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.restaurant_list_even_row, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.restaurant_list_odd_row, parent, false);
            }

            holder.card_view = convertView.findViewById(R.id.card_view);
            holder.imgHotel = convertView.findViewById(R.id.imgHotel);
            holder.imgFoodType = convertView.findViewById(R.id.imgFoodType);
            holder.txtStar = convertView.findViewById(R.id.txtStar);
            holder.txtHotelName = convertView.findViewById(R.id.txtHotelName);
            holder.txtMenus = convertView.findViewById(R.id.txtMenus);
            holder.txtAddress = convertView.findViewById(R.id.txtAddress);
            holder.txtMinOrder = convertView.findViewById(R.id.txtMinOrder);
            holder.txtTimeFrom = convertView.findViewById(R.id.txtTimeFrom);
            holder.txtTimeTo = convertView.findViewById(R.id.txtTimeTo);

            convertView.setTag(holder);
        } else {
            holder = (RestaurantsListAdapter.ViewHolder) convertView.getTag();
        }

        holder.txtStar.setText(list.get(position).StarRating);
        holder.txtHotelName.setText(list.get(position).HotelName);
        holder.txtMenus.setText(list.get(position).Cuisines);
        holder.txtAddress.setText(list.get(position).Landmark);
        // Only the exact string "0.0" shows the no-minimum text; "0" or "0.00" is displayed as it
        // is.
        if (list.get(position).MinOrderValue.equals("0.0"))
            holder.txtMinOrder.setText("No Min Order");
        else
            holder.txtMinOrder.setText(list.get(position).MinOrderValue);
        holder.txtTimeFrom.setText(list.get(position).TimeFrom);
        holder.txtTimeTo.setText(list.get(position).TimeTo);

        Picasso.with(appContext).load(list.get(position).ImagePath).placeholder(R.mipmap.ic_launcher).into(holder.imgHotel);

        // VegNonVeg "1" picks the veg icon and "2" the non-veg icon; any other value gets the
        // combined icon.
        if (list.get(position).VegNonVeg.equals("1"))
            holder.imgFoodType.setImageResource(R.drawable.ic_veg);
        else if (list.get(position).VegNonVeg.equals("2"))
            holder.imgFoodType.setImageResource(R.drawable.in_nonveg);
        else
            holder.imgFoodType.setImageResource(R.drawable.ic_veg_nonveg);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

    /**
     * Declares the ten child views a restaurant row exposes, matching the ids looked up in
     * getView.
     */
    static class ViewHolder {
        CardView card_view;
        ImageView imgHotel;
        ImageView imgFoodType;
        TextView txtStar;
        TextView txtHotelName;
        TextView txtMenus;
        TextView txtAddress;
        TextView txtMinOrder;
        TextView txtTimeFrom;
        TextView txtTimeTo;
    }
}
