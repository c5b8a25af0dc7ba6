/*
 * Backs a ListView of restaurants, inflating one of two row layouts depending on whether each
 * item's evenrow value is even or odd. Rows are recycled through a ViewHolder kept in the view's
 * tag, and every bind rewrites all displayed fields from the list. setList only swaps the list
 * reference, so the caller must trigger the refresh.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsListAdapter extends BaseAdapter {
	private HomeActivity appContext;

	private List<RestaurantsObject> list = new ArrayList<RestaurantsObject>();

	public RestaurantsListAdapter(HomeActivity appContext) {
		super();
		this.appContext = appContext;
	}

	/**
	 * Stores the caller's list as given and does not call notifyDataSetChanged. A null list would
	 * make getCount throw.
	 */
	public void setList(List<RestaurantsObject> list) {
		this.list = list;

	}

	public List<RestaurantsObject> getList() {
		return this.list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// evenrow is parsed as an integer on every call, so a non-numeric value throws. "4" gives
		// type 0, "3" gives type 1, and "-3" also gives type 1 because -3 % 2 is -1.
		if (Integer.parseInt(list.get(position).evenrow) % 2 == 0)
			return 0;
		else
			return 1;
	}

	private int evenrow;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		int type = getItemViewType(position);
		// A fresh row inflates the layout for its type and caches its views. A recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = appContext.getLayoutInflater().inflate(R.layout.restaurant_list_even_row, parent, false);
			} else {
				convertView = appContext.getLayoutInflater().inflate(R.layout.restaurant_list_odd_row, parent, false);
			}
			holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
			holder.imgHotel = (ImageView) convertView.findViewById(R.id.imgHotel);
			holder.imgFoodType = (ImageView) convertView.findViewById(R.id.imgFoodType);
			holder.txtStar = (TextView) convertView.findViewById(R.id.txtStar);
			holder.txtHotelName = (TextView) convertView.findViewById(R.id.txtHotelName);
			holder.txtMenus = (TextView) convertView.findViewById(R.id.txtMenus);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
			holder.txtMinOrder = (TextView) convertView.findViewById(R.id.txtMinOrder);
			holder.txtTimeFrom = (TextView) convertView.findViewById(R.id.txtTimeFrom);
			holder.txtTimeTo = (TextView) convertView.findViewById(R.id.txtTimeTo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtStar.setText(list.get(position).StarRating);
		holder.txtHotelName.setText(list.get(position).HotelName);
		holder.txtMenus.setText(list.get(position).Cuisines);
		holder.txtAddress.setText(list.get(position).Landmark);


		// This is an exact string match. A value such as "0" or "0.00" is shown as-is rather than
		// as "No Min Order".
		if(list.get(position).MinOrderValue.equals("0.0"))
		{
			holder.txtMinOrder.setText("No Min Order");
		}
		else
		{
			holder.txtMinOrder.setText(list.get(position).MinOrderValue);
		}
		holder.txtTimeFrom.setText(list.get(position).TimeFrom);
		holder.txtTimeTo.setText(list.get(position).TimeTo);

		Picasso.with(appContext)
				.load(list.get(position).ImagePath)
				.placeholder(R.mipmap.ic_launcher)
				.into(holder.imgHotel);

		// "1" shows the veg icon and "2" the non-veg icon. Any other value, including an empty
		// string, shows the combined icon.
		if (list.get(position).VegNonVeg.equals("1")) {
			holder.imgFoodType.setImageResource(R.drawable.ic_veg);
		} else if (list.get(position).VegNonVeg.equals("2")) {
			holder.imgFoodType.setImageResource(R.drawable.in_nonveg);
		} else {
			holder.imgFoodType.setImageResource(R.drawable.ic_veg_nonveg);
		}

		// The handler body is empty, but setting a listener still makes the card clickable.
		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		return convertView;
	}

	static class ViewHolder {
		CardView card_view;
		ImageView imgHotel,imgFoodType;
		TextView txtStar,txtHotelName,txtMenus,txtAddress,txtMinOrder,txtTimeFrom,txtTimeTo;
	}
}
