/*
 * Shows the restaurants of one type for the user's saved area, then may offer a rating dialog for
 * the user's latest order. onCreate reads the area and mobile number from prefManager and the type
 * from the launching Intent, and getAllHotel fetches the list on a worker thread. Only a non-empty
 * list leads on to getReviewDialog, which fetches the order and opens showReviewDialog unless the
 * "isDailog" flag is set. The dialog's two smiley bars fill HotelRating and DeliveryRating, which
 * the Done button sends with the feedback text.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.RestaurantsTypeAdapter;
import com.lanridor.greenpluspharmacy.objects.OrderCompleteObject;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;
import com.lanridor.greenpluspharmacy.webcalls.ReviewsAndRatingOfProduct;
import com.hsalf.smilerating.SmileRating;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantTypeActivity extends BaseActivity {
	private Toolbar mToolbar;
	private ListView list_restaurants;
	private RestaurantsTypeAdapter restaurantsListAdapter;
	private ArrayList<RestaurantsObject> restaurantslist;
	private ProgressDialog pDialog,pDialog1,pDialog2;
	/**
	 * HotelRating and DeliveryRating hold the chosen smiley level as a string and stay "" until
	 * the user picks one.
	 */
	private String HotelRating, HotelTypeId, HotelType, mobNo;
	private SmileRating mSmileRatingOne, mSmileRatingTwo;
	private EditText feedbackText;
	private String feedbackcomment, orderID, areaId, areaName,orderdate,DeliveryRating;
	private OrderCompleteObject orderCompleteObject;
	private TextView txtComingSoon, txtOrderId,txtOrderDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_type);

		// Each read is wrapped in connectDB/closeDB, and the same pairing is repeated for every
		// later prefManager access.
		prefManager.connectDB();
		areaId = prefManager.getString("AreaID");
		areaName = prefManager.getString("AreaName");
		prefManager.closeDB();

		// The Intent must carry "HotelType", because its value is upper-cased for the title just
		// below.
		HotelTypeId = getIntent().getStringExtra("HotelTypeId");
		HotelType = getIntent().getStringExtra("HotelType");

		// Toolbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// For example, a type of "Veg" gives the title " OUR VEG".
		getSupportActionBar().setTitle(" OUR " + HotelType.toUpperCase());
		mToolbar.setTitleTextColor(getResources().getColor(
				R.color.ToolbarText));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		txtComingSoon = (TextView) findViewById(R.id.txtComingSoon);
		prefManager.connectDB();
		mobNo = prefManager.getString("mobileNo");
		prefManager.closeDB();
		list_restaurants = (ListView) findViewById(R.id.list_restaurants);
		HotelRating = "";
		DeliveryRating="";
		// This adapter gets no list, so the ListView has an adapter before the fetch returns.
		// getAllHotel replaces it once data arrives.
		restaurantsListAdapter = new RestaurantsTypeAdapter(
				RestaurantTypeActivity.this, HotelTypeId);
		list_restaurants.setAdapter(restaurantsListAdapter);

		// When offline, neither the list nor the review prompt is loaded for this launch.
		if (isNetworkAvailable())
			getAllHotel(HotelTypeId, areaId);
		else
			Toast.makeText(RestaurantTypeActivity.this,
					"Check your internet connection", Toast.LENGTH_SHORT).show();
	}

	private void getAllHotel(final String hotelTypeId, final String area) {
		pDialog = ProgressDialog.show(RestaurantTypeActivity.this, null, null,
				true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Starts empty so the field is never null while the worker thread runs.
		restaurantslist = new ArrayList<RestaurantsObject>();
		Thread thread = new Thread() {
			public void run() {
				try {
					restaurantslist = (ArrayList<RestaurantsObject>) RestaurantServices
							.getAllOrHotel(hotelTypeId, area);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A non-empty result swaps in a fresh adapter and only then checks for
							// a pending review. An empty result shows the coming-soon text
							// instead.
							if (restaurantslist.size() != 0) {
								restaurantsListAdapter = new RestaurantsTypeAdapter(
										RestaurantTypeActivity.this, hotelTypeId);
								restaurantsListAdapter.setList(restaurantslist);
								list_restaurants
										.setAdapter(restaurantsListAdapter);
								getReviewDialog(mobNo);
							} else {
								txtComingSoon.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether the fetch succeeds or throws, so the spinner does not stay up
					// after a failure.
					pDialog.dismiss();
				}
			}
		};
		thread.start();
	}

	/**
	 * Fetches the user's latest order by mobile number on a worker thread. It stores the order in
	 * orderCompleteObject, which showReviewDialog depends on.
	 */
	private void getReviewDialog(final String mobNo1) {
		Thread loginThread = new Thread() {
			public void run() {
				try {
					final String response = OrderServices
							.ReviewOrder(mobNo1);
					runOnUiThread(new Runnable() {

						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Only status 200 is parsed. The "201" branch below does nothing,
								// and any other code is ignored.
								if (jsonObject.getInt("StatusCode") == 200) {
									
									Log.e("JSON_login", new String(response));
									String data = jsonObject
											.getString("Data");
									// "Data" arrives as a string containing a JSON array, so it is
									// parsed a second time.
									JSONArray jsonArray = new JSONArray(
											data);
									// Only the first order is used. An empty array throws here and
									// is caught, so no dialog appears.
									JSONObject jsonObject1 = jsonArray
											.getJSONObject(0);
									orderCompleteObject = new OrderCompleteObject();
									orderCompleteObject.orderNumber = jsonObject1
											.getString("OrderNumber");
									orderCompleteObject.Date = jsonObject1
											.getString("ModifiedDate");
									orderCompleteObject.orderID = jsonObject1
											.getString("OrderId");
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The review dialog is shown only until the user answers it once
											prefManager.connectDB();
											boolean isdailog = prefManager.getBoolean("isDailog");
											prefManager.closeDB();
											if (!isdailog) {
												showReviewDialog();
											}
										}
									});
								} else if (jsonObject.getString("StatusCode").equals("201")) {

								}
							} catch (Exception e) {
								System.out.println("error in login ::"
										+ e.getMessage());
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		loginThread.start();

	}

	/**
	 * Builds the rating dialog from orderCompleteObject, so it must only be called after
	 * getReviewDialog has filled that field.
	 */
	private void showReviewDialog() {
		AlertDialog dialog1;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(RestaurantTypeActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_dialog_rating, null);
		builder.setView(view);
		txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
		txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);

		feedbackText = (EditText) view.findViewById(R.id.feedbackText);
		// This read happens before the user types anything. The text actually sent is read again
		// when Done is pressed.
		feedbackcomment = feedbackText.getText().toString();
		txtOrderId.setText(orderCompleteObject.orderNumber);
		orderID = orderCompleteObject.orderID;
		orderdate = orderCompleteObject.Date;
		// ModifiedDate is split at "T" to keep only the date. That date is parsed as yyyy-MM-dd
		// and shown as day, short month name and year. If parsing fails, the label keeps its
		// layout default.
		String[] parts = orderdate .split("T");
		System.out.println("Date" + parts[0]);
		SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatOutput = new SimpleDateFormat("dd MMM yyyy");
		Date parsed;
		try {
			parsed = formatInput.parse(parts[0]);
			String date_output = formatOutput.format(parsed);
			txtOrderDate.setText(date_output);
		} catch (Exception e) {

		}

		mSmileRatingOne = (SmileRating) view.findViewById(R.id.smile_rating_one);
		mSmileRatingOne
				.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
					@Override
					public void onSmileySelected(int smiley, boolean reselected) {
						// You can compare it with
						// SmileRating.BAD/GOOD/OKAY/...

					}
				});
		mSmileRatingOne
				.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
					@Override
					public void onRatingSelected(final int level,
							boolean reselected) {
						// Each new selection overwrites the previous one, so the last level chosen
						// is the one submitted.
						HotelRating = Integer.toString(level);
						System.out.println("HotelRating" + HotelRating);
					}
				});

		mSmileRatingTwo = (SmileRating) view.findViewById(R.id.smile_rating_two);
		mSmileRatingTwo
				.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
					@Override
					public void onSmileySelected(int smiley, boolean reselected) {
						// You can compare it with
						// SmileRating.BAD/GOOD/OKAY/...

					}
				});
		mSmileRatingTwo
				.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
					@Override
					public void onRatingSelected(int level, boolean reselected) {
						DeliveryRating = Integer.toString(level);
						System.out.println("DeliveryRating" +DeliveryRating);
					}
				});

		// Done records the answer and submits the ratings and feedback on a worker thread, with a
		// cancelable spinner shown meanwhile.
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The flag is set before the network call, so the prompt is not offered again even
				// if submission fails.
				prefManager.connectDB();
				prefManager.setBoolean("isDailog", true);
				prefManager.closeDB();
				pDialog2 = ProgressDialog.show(RestaurantTypeActivity.this, null, null, true);
				pDialog2.setContentView(R.layout.progress_dialog);
				pDialog2.setCancelable(true);
				pDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				Thread loginThread = new Thread() {
				public void run() {
					try {
						feedbackcomment = feedbackText.getText().toString();
						// If a bar was never touched, its rating is sent as "".
						ReviewsAndRatingOfProduct.addreviewandRating(orderID,HotelRating, DeliveryRating,feedbackcomment);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Shown whenever the call returns without throwing. Its result is
								// not inspected.
								Toast.makeText(RestaurantTypeActivity.this,"Review submitted successfully.",Toast.LENGTH_LONG).show();
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{runOnUiThread(new Runnable() {
						public void run() {
							pDialog2.dismiss();
						}
					});
					}
				}

				};
				loginThread.start();
			}
		});
		// "Later" sets the same flag as Done, so it also suppresses all future prompts.
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefManager.connectDB();
				prefManager.setBoolean("isDailog", true);
				prefManager.closeDB();
			}
		});
		// Create the AlertDialog
		dialog1 = builder.create();
		dialog1.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.call_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.menu_call:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent calltint = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
					"tel", "+91 5550100000", null));
			startActivity(calltint);
			break;

		default:
			// Items not handled here go to the superclass. Handled items fall through to return
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
