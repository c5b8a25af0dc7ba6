/*
 * Backs a ListView of the restaurants under one hotel type, with every row using the even-row
 * layout. Each bind fills the rating, name, description, landmark, opening times and image.
 * Tapping a card saves the restaurant's id and upper-cased name through the activity's
 * prefManager, then opens MainMenusActivity. The hotel type id given to the constructor is passed
 * along as an extra. setList replaces the list reference without notifying, so the caller must
 * refresh the view.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.BaseActivity;
import com.lanridor.greenpluspharmacy.activities.MainMenusActivity;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsTypeAdapter extends BaseAdapter {
	private BaseActivity appContext;

	private List<RestaurantsObject> list = new ArrayList<RestaurantsObject>();
	/**
	 * Not used to filter anything here; it is only forwarded in the click intent.
	 */
	private String hotelTypeId;

	public RestaurantsTypeAdapter(BaseActivity appContext, String hotelTypeId) {
		super();
		this.appContext = appContext;
		this.hotelTypeId = hotelTypeId;
	}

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
		// Returns the position, not the RestaurantsObject.
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types are reported even though both inflate the same layout. ListView therefore
		// keeps separate recycling pools, split by whether evenrow is even or odd.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// evenrow must be an integer string, or binding this row throws NumberFormatException.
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
		if (convertView == null) {
			holder = new ViewHolder();
			// every row uses the even-row layout, whatever its type
			convertView = appContext.getLayoutInflater().inflate(R.layout.restaurant_list_even_row, parent, false);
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
			holder.rl_closed = convertView.findViewById(R.id.rl_closed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtStar.setText(list.get(position).StarRating);
		holder.txtHotelName.setText(list.get(position).HotelName);
		// Unlike the restaurant list adapter, the menus line shows Description rather than
		// Cuisines.
		holder.txtMenus.setText(list.get(position).Description);
		holder.txtAddress.setText(list.get(position).Landmark);

		holder.txtTimeFrom.setText(list.get(position).TimeFrom);
		holder.txtTimeTo.setText(list.get(position).TimeTo);

		Picasso.with(appContext)
				.load(list.get(position).ImagePath.replace(",",""))//commas are stripped from the image path
				.placeholder(R.mipmap.ic_launcher_round)
				.into(holder.imgHotel);

		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The two writes sit between connectDB and closeDB, so prefManager's database must
				// be opened first and closed afterwards. position is captured when the row is
				// bound, but the list is read when the card is tapped. If setList has replaced the
				// list since then, the tap uses whatever item is now at that index.
				appContext.prefManager.connectDB();
				appContext.prefManager.setString("HotelId",list.get(position).HotelId);
				// toUpperCase uses the default locale, and a null HotelName would throw here.
				appContext.prefManager.setString("HotelName",list.get(position).HotelName.toUpperCase());
				appContext.prefManager.closeDB();

				Intent intent = new Intent(appContext, MainMenusActivity.class);
				intent.putExtra("hotelTypeId",hotelTypeId);
				appContext.startActivity(intent);

			}
		});

		return convertView;
	}

	static class ViewHolder {
		CardView card_view;
		ImageView imgHotel,imgFoodType;
		TextView txtStar,txtHotelName,txtMenus,txtAddress,txtMinOrder,txtTimeFrom,txtTimeTo;
		private RelativeLayout rl_closed;
	}
}
