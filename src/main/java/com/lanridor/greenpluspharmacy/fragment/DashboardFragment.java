/*
 * Runs the pharmacy home dashboard: a timed image slider, three cards that open prescription and
 * order screens, a city-and-area picker saved through SharedPreferenceManager, and a one-time
 * rating prompt for the latest order. Each service call runs on a plain background thread and
 * hands its result back through appContext.runOnUiThread. onCreateView starts the slider and
 * category loads. When categories arrive, that chain calls getReviewDialog, and a returned order
 * can lead to showReviewDialog. Several fields carry state between callbacks: page links the
 * slider listener and the timer task, areaid and areaName link the area spinner and the Find
 * button, and orderCompleteObject links the review lookup and the rating dialog.
 */
package com.lanridor.greenpluspharmacy.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.MyPrescriptionsActivity;
import com.lanridor.greenpluspharmacy.activities.OrderListActivity;
import com.lanridor.greenpluspharmacy.activities.UploadPrescriptionActivity;
import com.lanridor.greenpluspharmacy.adapter.HotelTypeAdapter;
import com.lanridor.greenpluspharmacy.adapter.MyPagerAdapter;
import com.lanridor.greenpluspharmacy.objects.CityAreaObject;
import com.lanridor.greenpluspharmacy.objects.HotelTypeObject;
import com.lanridor.greenpluspharmacy.objects.ImageSliderObject;
import com.lanridor.greenpluspharmacy.objects.OrderCompleteObject;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.lanridor.greenpluspharmacy.webcalls.DashboardServices;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;
import com.lanridor.greenpluspharmacy.webcalls.ReviewsAndRatingOfProduct;
import com.hsalf.smilerating.SmileRating;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private MyPagerAdapter mpAdapter;
	private HomeActivity appContext;
	/**
	 * Created by pageSwitcher on every onResume and cancelled in onPause, so a new Timer is made
	 * each time the fragment resumes.
	 */
	private Timer timer;
	private String mParam1;
	private String mParam2;
	/**
	 * pDialog is shared by fetchArea and getAllCategories, pDialog1 belongs to fetchCity, and
	 * pDialog2 covers the review submission.
	 */
	private ProgressDialog pDialog, pDialog1, pDialog2;
	private ArrayList<ImageSliderObject> sliderImagelist;
	private CardView cardUploadPrescription, cardMyprescription, cardMyOrders;
	private RelativeLayout rlslider;
	/**
	 * Index of the next slide the timer moves to; onPageSelected sets it and RemindTask advances
	 * it.
	 */
	private int page = 0;
	private ViewPager landingPager;
	private CardView cardSelectArea;
	private List<HotelTypeObject> listCategories;
	private HotelTypeAdapter adapter;
	private SharedPreferenceManager prefManager;
	private boolean isAreaSelected = false;
	private LinearLayout lytSelectedArea;
	private TextView txtSelectedArea, txtOrderId, txtOrderDate;
	private String area;

	private List<String> stateList, allCityName, allAreaName;
	/**
	 * Set by the area spinner's selection listener in fetchArea and saved to preferences by the
	 * Find button in selectAreaDialog.
	 */
	private String areaid, areaName;

	private List<CityAreaObject> cityList;

	private String mobNo;

	/**
	 * Filled by getReviewDialog from the first order in the response, then read by
	 * showReviewDialog.
	 */
	private OrderCompleteObject orderCompleteObject;

	private String orderID;

	private String orderdate;

	private SmileRating mSmileRatingOne,mSmileRatingTwo;

	private ListView list_slider;

	private EditText feedbackText;

	private String feedbackcomment;

    /**
     * Each stays null until the user picks a level on its SmileRating bar, and is sent to
     * addreviewandRating as it stands.
     */
    private String DeliveryRating,HotelRating;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment DashboardFragment.
	 */
	public static DashboardFragment newInstance(String param1, String param2) {
		DashboardFragment fragment = new DashboardFragment();
		Bundle args = new Bundle();
		// The values go into the arguments Bundle rather than fields, so onCreate can read them
		// back after the system recreates the fragment.
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public DashboardFragment() {
		// Required empty public constructor
	}

	/**
	 * appContext is assigned by this constructor and again in onCreateView; every method that shows
	 * a dialog, starts an activity or posts to the UI thread goes through it.
	 */
	public DashboardFragment(HomeActivity appContext) {
		this.appContext = appContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment the system recreates comes back through the empty constructor, so the
		// host is taken again here.
		appContext = (HomeActivity) getActivity();
		// Inflate the layout for this fragment
		View homeView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		prefManager = new SharedPreferenceManager(appContext);
		rlslider = (RelativeLayout) homeView.findViewById(R.id.rlslider);
		// The slider height is a share of this full display height. For example, a 1920-pixel
		// display gives (int)(1920 * 27.0 / 100.0) = 518 pixels, with the fraction truncated.
		int mheight = rlslider.getResources().getDisplayMetrics().heightPixels;

		cardUploadPrescription = (CardView) homeView
				.findViewById(R.id.cardUploadPrescription);
		cardMyprescription = (CardView) homeView
				.findViewById(R.id.cardMyprescription);
		cardMyOrders = (CardView) homeView.findViewById(R.id.cardMyOrders);
		// Slider takes 27% of the screen height
		rlslider.getLayoutParams().height = (int) (mheight * 27.0 / 100.0);
		landingPager = (ViewPager) homeView.findViewById(R.id.landingPager);
		lytSelectedArea = (LinearLayout) homeView
				.findViewById(R.id.lytSelectedArea);
		cardSelectArea = (CardView) homeView.findViewById(R.id.cardSelectArea);
		cardSelectArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchCity();
			}
		});

		txtSelectedArea = (TextView) homeView.findViewById(R.id.txtSelectedArea);
		try{
			// If reading the saved area throws a NullPointerException, the label falls back to
			// "NA" instead of failing the whole view build.
			prefManager.connectDB();
			area = prefManager.getString("AreaName");
			prefManager.closeDB();
		}catch (NullPointerException e){
			area = "NA";
		}
		txtSelectedArea.setText(area);
		txtSelectedArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchCity();

			}
		});

		cardUploadPrescription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						UploadPrescriptionActivity.class);
				startActivity(intent);

			}
		});

		cardMyprescription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						MyPrescriptionsActivity.class);
				startActivity(intent);
			}
		});

		cardMyOrders.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, OrderListActivity.class);
				startActivity(intent);
			}
		});
		// mobNo must be read before getAllCategories, because that chain ends in
		// getReviewDialog(mobNo).
		prefManager.connectDB();
		mobNo = prefManager.getString("mobileNo");
		prefManager.closeDB();
		// The slider and the category loads run on separate threads at the same time. Only the
		// category load shows the progress overlay.
		getImageSlider();
		getAllCategories();
		return homeView;
	}

	/**
	 * The first entry of allCityName works as a placeholder: it neither loads areas nor passes the
	 * Find button's check.
	 */
	private void selectAreaDialog(List<String> allCityName) {
		final Dialog dialog = new Dialog(appContext, R.style.FullHeightDialog);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.custom_diaolog_area);

		Button btnFindRestaurants = (Button) dialog
				.findViewById(R.id.btnFindRestaurants);
		final Spinner spinnerCity = (Spinner) dialog
				.findViewById(R.id.spinnerState);
		final Spinner spinnerArea = (Spinner) dialog
				.findViewById(R.id.spinnerCity);

		// The city list goes into the spinner with id spinnerState, and fetchArea later fills the
		// spinner with id spinnerCity with areas.
		spinnerCity.setAdapter(new ArrayAdapter<String>(appContext,
				R.layout.spinnertext, R.id.txtSpinnerText, allCityName));

		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is skipped, so areas load only after a real city is chosen. Each new
				// choice loads that city's areas again.
				if (position > 0) {
					fetchArea(spinnerCity.getSelectedItem().toString(),
							spinnerArea);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnFindRestaurants.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the city position is checked here. The saved area is whatever areaid and
				// areaName the area spinner last set.
				if (spinnerCity.getSelectedItemPosition() == 0) {

					Toast.makeText(appContext, "Please Select City",
							Toast.LENGTH_SHORT).show();
				} else {

					// Every preference access in this class is wrapped in connectDB and closeDB.
					prefManager.connectDB();
					prefManager.setBoolean("isAreaSelected", true);

					prefManager.setString("AreaID", areaid);
					prefManager.setString("AreaName", areaName);
					prefManager.closeDB();					
					txtSelectedArea.setText(areaName);
					dialog.dismiss();
				}

			}
		});

		dialog.show();

	}

	private void fetchCity() {
		// ProgressDialog.show with four arguments makes a non-cancelable overlay, and its default
		// frame is replaced by a custom layout on a transparent background.
		pDialog1 = ProgressDialog.show(appContext, null, null, true);
		pDialog1.setContentView(R.layout.progress_dialog);
		pDialog1.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		new Thread() {

			public void run() {
				try {
					stateList = new ArrayList<String>();
					// If getAllCity throws, the catch below runs and no area dialog opens.
					stateList = AddressServices.getAllCity();
					appContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							selectAreaDialog(stateList);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// The overlay is dismissed in finally, so it goes away whether the city fetch
					// succeeded or threw.
					pDialog1.dismiss();
				}
			}
		}.start();
	}

	private void fetchArea(final String cityName, final Spinner spinnerArea) {
		pDialog = ProgressDialog.show(appContext, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// The list is reset before the thread starts, and the thread then replaces it with the
		// areas returned for cityName.
		cityList = new ArrayList<>();

		new Thread() {

			public void run() {
				try {
					cityList = RestaurantServices.getAllArea(cityName);
					appContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							List<String> areaNames = new ArrayList<>();
							// areaNames keeps the same order as cityList, so a spinner position
							// can index cityList directly in the listener below.
							for (int i = 0; i < cityList.size(); i++) {
								areaNames.add(cityList.get(i).AreaName);
							}

							ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(
									appContext, R.layout.spinnertext,
									R.id.txtSpinnerText, areaNames);

							spinnerArea.setAdapter(areaAdapter);

							spinnerArea
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// position comes from the adapter built from cityList,
											// so get(position) is the area the user sees selected.
											areaid = cityList.get(position).CityAreaId;
											areaName = cityList.get(position).AreaName;
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pDialog.dismiss();
				}
			}
		}.start();
	}

	private void getImageSlider() {
		new Thread() {
			public void run() {
				try {
					// The cast assumes the service returns an ArrayList. Any other List type
					// throws ClassCastException, which is caught below, and the pager gets no
					// adapter.
					sliderImagelist = (ArrayList<ImageSliderObject>) DashboardServices
							.getSliderImages();
					appContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mpAdapter = new MyPagerAdapter(appContext,
									sliderImagelist);
							landingPager.setAdapter(mpAdapter);

							landingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageScrollStateChanged(int state) {

								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {

								}

								@Override
								public void onPageSelected(int iCurrent) {
									// Storing the selected index lets the timer carry on from a
									// slide the user swiped to.
									page = iCurrent;
									// When the last slide is selected, a jump back to slide 0 is
									// posted two seconds later. With three images, reaching index
									// 2 schedules setCurrentItem(0). The Handler is built inside a
									// UI-thread Runnable, so it posts to the main thread.
									if (iCurrent == sliderImagelist.size() - 1)
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														landingPager
																.setCurrentItem(0);
													}
												}, 2000); // Pause before returning to the first slide
								}
							});
						}
					});


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	private void getAllCategories() {
		pDialog = ProgressDialog.show(appContext, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// The fetch and the UI update sit in one chain, so the review lookup starts only after the
		// hotel types have returned.
		new Thread() {

			public void run() {
				listCategories = new ArrayList<HotelTypeObject>();
				listCategories = DashboardServices.getHotelTypes();
				appContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pDialog.dismiss();
						// The area card is hidden once categories load, but txtSelectedArea still
						// opens the same city picker.
						cardSelectArea.setVisibility(View.GONE);
						getReviewDialog(mobNo);
					}
				});

			}
		}.start();
	}

	private void getReviewDialog(final String mobNo) {
		new Thread() {
			public void run() {
				try {
					final String response = OrderServices.ReviewOrder(mobNo);
					appContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {

								JSONObject json = new JSONObject(response);
								JSONObject reOrderobj;
								// getInt accepts a numeric value or a numeric string. The 201
								// branch reads the same key as a string and does nothing.
								if (json.getInt("StatusCode") == 200) {

									Log.e("JSON_login", new String(response));
									String data = json.getString("Data");
									JSONArray dataarray = new JSONArray(data);
									// Only the first order in the Data array is offered for
									// review. An empty array makes getJSONObject(0) throw a
									// JSONException, which the catch below logs, and no dialog
									// appears.
									reOrderobj = dataarray.getJSONObject(0);

									
									orderCompleteObject = new OrderCompleteObject();

									orderCompleteObject.orderNumber = reOrderobj
											.getString("OrderNumber");
									orderCompleteObject.Date = reOrderobj
											.getString("ModifiedDate");
									orderCompleteObject.orderID = reOrderobj
											.getString("OrderId");
									// This code already runs on the UI thread, so
									// Activity.runOnUiThread runs the Runnable at once rather than
									// queueing it.
									appContext.runOnUiThread(new Runnable() {
										public void run() {

											prefManager.connectDB();

											// Either button sets isDailog to true, so later loads
											// skip the prompt. Closing the dialog without a button
											// leaves the flag false, and the prompt shows again
											// next time.
											boolean isDailog = prefManager.getBoolean("isDailog");
											prefManager.closeDB();
											if (!isDailog) {
												showReviewDialog();
											}
										}
									});
								} else if (json.getString("StatusCode").equals(
										"201")) {

								}

							} catch (Exception e) {

								System.out
										.println("error in login ::"
												+ e.getMessage());
								e.printStackTrace();
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showReviewDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_dialog_rating, null);
		builder.setView(view);

		txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
		txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
		feedbackText = (EditText) view.findViewById(R.id.feedbackText);
		// This read happens before the user can type anything. The Done handler reads the EditText
		// again before sending.
		feedbackcomment = feedbackText.getText().toString();
		txtOrderId.setText(orderCompleteObject.orderNumber);
		orderID = orderCompleteObject.orderID;
		orderdate = orderCompleteObject.Date;
		// Keeps only the part before "T", which is then parsed as yyyy-MM-dd. If there is no "T",
		// the whole string is parsed.
		String datearr[] = orderdate.split("T");
		System.out.println("Date" + datearr[0]);

		SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");

		try {
			// The date is shown as day, short month name and year. A parse failure is swallowed
			// and the layout's own text stays.
			String reformattedDate = myFormat.format(fromUser.parse(datearr[0]));
			txtOrderDate.setText(reformattedDate);
		} catch (Exception e) {
		}
		
		
		mSmileRatingOne = (SmileRating) view.findViewById(R.id.smile_rating_one);
		
		// Select listener
		mSmileRatingOne
				.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
					@Override
					public void onSmileySelected(int smiley, boolean reselected) {
					}
				});
		mSmileRatingOne
				.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
					@Override
					public void onRatingSelected(int level, boolean reselected) {
						// The level from the rating listener is kept as a string because
						// addreviewandRating takes string arguments.
						HotelRating = Integer.toString(level);
						System.out.println("HotelRating" + HotelRating);
					}
				});
		
		mSmileRatingTwo = (SmileRating) view.findViewById(R.id.smile_rating_two);
	
		// Select listener
		mSmileRatingTwo
				.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
					@Override
					public void onSmileySelected(int smiley, boolean reselected) {
					}
				});
		mSmileRatingTwo
				.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
					@Override
					public void onRatingSelected(int level, boolean reselected) {
						DeliveryRating = Integer.toString(level);

						System.out.println("DeliveryRating" + DeliveryRating);
					}
				});
		
	
		
		

		builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				prefManager.connectDB();

				// The flag is set before submission starts, so the prompt is not offered again
				// even if sending the review fails.
				prefManager.setBoolean("isDailog", true);
				prefManager.closeDB();
			
				pDialog2 = ProgressDialog.show(appContext, null, null, true);
				pDialog2.setContentView(R.layout.progress_dialog);
				// Unlike the other overlays, this one is made cancelable, so the user can dismiss
				// it while the review is sent.
				pDialog2.setCancelable(true);
				pDialog2.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				new Thread() {

					public void run() {
						try {
							// The comment is read at submit time, so it holds what the user typed.
							feedbackcomment = feedbackText.getText().toString();
							// Sends the order id from the latest order, both ratings and the
							// comment.
							ReviewsAndRatingOfProduct.addreviewandRating(orderID, HotelRating,DeliveryRating,feedbackcomment);
							appContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(appContext,
											"Review submitted successfully.",
											Toast.LENGTH_LONG).show();
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The overlay is dismissed on the UI thread in every case, while the
							// success toast appears only when addreviewandRating returns without
							// throwing.
							appContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pDialog2.dismiss();

								}
							});

						}
					}
				}.start();

			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				prefManager.connectDB();

				// "Later" does the same as Done for the flag: it turns the prompt off but sends
				// nothing.
				prefManager.setBoolean("isDailog", true);
				prefManager.closeDB();
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void pageSwitcher(int seconds) {
		timer = new Timer(); // At this line a new Thread will be created
		// The first run happens at once, and later runs come every seconds * 1000 ms. The value 3
		// from onResume gives one step every 3000 ms at a fixed rate.
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
	}

	class RemindTask extends TimerTask { // As you are using a TimerTask a new
		// Thread is created.

		public void run() {
			// As the TimerTask run on a seprate thread from UI thread we have
			// to call runOnUiThread to do work on UI thread.
			appContext.runOnUiThread(new Runnable() {
				public void run() {
					landingPager.setCurrentItem(page, true);
					// page counts 0 to size - 1 and then resets to 0. Worked example: with 3 images
					// the sequence is 0, 1, 2, 0. Before the slider list has loaded, the null
					// list is caught and page simply keeps increasing.
					page = page + 1;
					try {
						if (page >= sliderImagelist.size())
							page = 0;

					} catch (NullPointerException e) {
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops RemindTask while the fragment is paused. A cancelled Timer cannot
		// schedule again, which is why pageSwitcher creates a new one.
		timer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		pageSwitcher(3);
	}
}
