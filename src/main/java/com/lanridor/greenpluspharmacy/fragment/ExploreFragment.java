/*
 * Shows a list of restaurants for the area saved in preferences, loading it on a background thread
 * when the view is created. onCreateView reads AreaID and AreaName from the host's prefManager,
 * then getAllHotel fetches with the default type id and posts the result to the UI thread. There
 * it either sets the list adapter or shows the coming-soon text. The other loaders follow the same
 * pattern of progress dialog, new Thread, then runOnUiThread to bind a spinner. Every method
 * depends on appContext having been set first.
 */
package com.lanridor.greenpluspharmacy.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.adapter.HotelTypeAdapter;
import com.lanridor.greenpluspharmacy.adapter.RestaurantsTypeAdapter;
import com.lanridor.greenpluspharmacy.objects.CityAreaObject;
import com.lanridor.greenpluspharmacy.objects.HotelTypeObject;
import com.lanridor.greenpluspharmacy.objects.OrderCompleteObject;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.lanridor.greenpluspharmacy.webcalls.DashboardServices;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends Fragment{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private HomeActivity appContext;
	private ListView list_restaurants;
	private RestaurantsTypeAdapter restaurantsListAdapter;
	private ArrayList<RestaurantsObject> restaurantslist;
	private Spinner spinnerCat,citySpinner,stateSpinner;
	/**
	 * HotelTypeId starts as "5000", which onCreateView passes unchanged to getAllHotel. areaId and
	 * areaName come from preferences in onCreateView.
	 */
	private String mParam1,mParam2,HotelTypeId = "5000",areaId,areaName,orderID,orderdate;
	private ProgressDialog pDialog,pDialog1,pDialog2;
	private List<String> stateList;
	private List<CityAreaObject> cityList;
	private HotelTypeAdapter adapter;
	private List<HotelTypeObject> listCategories;
	private SmileRating mSmileRatingOne,mSmileRatingTwo;
	private String feedbackcomment,HotelRating,DeliveryRating, HotelType,areaid,mobNo;
	private Button btnFindRestaurants;
	private EditText feedbackText;
	private TextView txtComingSoon,txtOrderId,txtOrderDate;
	private OrderCompleteObject orderCompleteObject;

	/**
	 * This constructor and onCreateView set appContext, and every method here dereferences it for
	 * preferences, network checks and UI-thread posting.
	 */
	public ExploreFragment(HomeActivity context){
		appContext = context;
	}

	public ExploreFragment(){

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

		View view = inflater.inflate(R.layout.fragment_explore, container, false);

		// Preference reads are bracketed by connectDB and closeDB, the order every preference
		// access in these fragments keeps.
		appContext.prefManager.connectDB();
		areaId = appContext.prefManager.getString("AreaID");
		areaName = appContext.prefManager.getString("AreaName");
		appContext.prefManager.closeDB();

		list_restaurants = (ListView)view.findViewById(R.id.list_restaurants);
		txtComingSoon = (TextView)view.findViewById(R.id.txtComingSoon);

		// Loads only when a network is available. Otherwise the list stays empty and only a short
		// toast appears.
		if(appContext.isNetworkAvailable()){
			getAllHotel(HotelTypeId,areaId);
		}else {
			Toast.makeText(appContext,"Check your internet connection",Toast.LENGTH_SHORT).show();
		}

		return view;
	}


    /*fetches all hotels of the given type in this area*/
	private void getAllHotel(String HotelTypeId, String areaId){
		// The dialog is created on the calling thread before the worker starts, so it is already
		// visible while the fetch runs.
		pDialog = ProgressDialog.show(appContext, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Starts as a fresh empty list. The worker thread then replaces the reference with
		// whatever the service returns.
		restaurantslist =  new ArrayList<>();

		Thread thread=new Thread(){

			@Override
			public void run() {
				try{
					// If this call or the cast throws, the catch only prints the trace and no UI
					// update is posted, so neither the list nor the coming-soon text changes.
					restaurantslist = (ArrayList<RestaurantsObject>) RestaurantServices.getAllOrHotel(HotelTypeId,areaId);
					appContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// An empty result shows the coming-soon text instead of an adapter.
							// For example, zero restaurants leaves the ListView without an
							// adapter.
							if(restaurantslist.size()!=0){
								// The adapter receives the type id as well as the list.
								restaurantsListAdapter = new RestaurantsTypeAdapter(appContext,HotelTypeId);
								restaurantsListAdapter.setList(restaurantslist);
								list_restaurants.setAdapter(restaurantsListAdapter);
							}else {
								txtComingSoon.setVisibility(View.VISIBLE);
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs on both the success path and the failure path, so the dialog is closed
					// either way.
					pDialog.dismiss();
				}
			}
		};
		thread.start();
	}

	/**
	 * Binds the given strings into stateSpinner, using the spinnertext layout with txtSpinnerText
	 * as the text view for each row.
	 */
	private void prepareStateSpinner(List<String> cityNames)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext,R.layout.spinnertext,R.id.txtSpinnerText,cityNames);
		stateSpinner.setAdapter(adapter);
	}


	private void fetchStates()
	{
		// Uses its own field pDialog1, so it does not replace the pDialog reference that
		// getAllHotel and fetchCity dismiss.
		pDialog1 = ProgressDialog.show(appContext, null, null, true);
		pDialog1.setContentView(R.layout.progress_dialog);
		pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					stateList=new ArrayList<String>();
					// The service result replaces the empty list built just before. The spinner is
					// bound to it on the UI thread.
					stateList=AddressServices.getAllCity();
					appContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							prepareStateSpinner(stateList);
						}
					});

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					pDialog1.dismiss();
				}
			}
		};
		thread.start();
	}

	private void prepareCitySpinner(List<String> cities)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext,R.layout.spinnertext,R.id.txtSpinnerText,cities);
		citySpinner.setAdapter(adapter);
	}

	private void fetchCity(final String CityName)
	{
		// Shares the pDialog field with getAllHotel, so whichever of the two ran last owns the
		// reference that gets dismissed.
		pDialog = ProgressDialog.show(appContext, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cityList = new ArrayList<CityAreaObject>();
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					cityList=RestaurantServices.getAllArea(CityName);
					appContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Area names are copied in cityList order, so spinner position i
							// matches cityList.get(i). For example, position 2 corresponds to the
							// third CityAreaObject.
							List<String> areaList = new ArrayList<String>();
							for(int i=0;i<cityList.size();i++){
								String AreaName = cityList.get(i).AreaName;
								areaList.add(AreaName);
							}
							prepareCitySpinner(areaList);
						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					pDialog.dismiss();
				}
			}
		};
		thread.start();
	}


	/**
	 * Unlike the other loaders, this one has no try/finally. The dialog is dismissed only at the
	 * end of the UI runnable, after the spinner is bound.
	 */
	private void getAllCategories() {
		pDialog2 = ProgressDialog.show(appContext, null, null, true);
		pDialog2.setContentView(R.layout.progress_dialog);
		pDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Thread thread = new Thread(){
			@Override
			public void run() {
				listCategories = new ArrayList<HotelTypeObject>();
				ArrayList<String> listCat = new ArrayList<String>() ;
				listCategories = DashboardServices.getHotelTypes();
				appContext.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// The field adapter holds a HotelTypeAdapter over the full objects. The
						// spinner below instead gets a local string adapter of HotelType names
						// that shadows the field name.
						adapter = new HotelTypeAdapter(appContext, listCategories);
						for(int i = 0;i<listCategories.size();i++){
							String hcat = listCategories.get(i).HotelType;
							listCat.add(hcat);
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext,R.layout.spinnertext,R.id.txtSpinnerText,listCat);
						spinnerCat.setAdapter(adapter);
					  pDialog2.dismiss();
					}
				});
			}
		};

		thread.start();
	}



}
