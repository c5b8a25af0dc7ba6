/*
 * Lists the customer's earlier prescriptions, fetched from a web service each time the fragment
 * resumes. onCreateView sets up the RecyclerView and reads customerid from preferences. onResume
 * then, if a network is available, runs MyPrescriptionAsync, which shows a progress dialog and
 * posts the id in the background. The JSON is parsed with Gson on the UI thread. A StatusCode of
 * 200 shows the list, while any other status or a missing response shows the coming-soon layout.
 */
package com.lanridor.greenpluspharmacy.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.BaseActivity;
import com.lanridor.greenpluspharmacy.adapter.MyOldPrescriptionAdapter;
import com.lanridor.greenpluspharmacy.data.DataManager;
import com.lanridor.greenpluspharmacy.parser.MyPrescriptionParser;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

public class MyOldPrescriptionFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private RecyclerView rv_MyPrescriptions;
	private LinearLayout lyt_comingsoon;

	private DataManager dataManager;
	private MyPrescriptionParser myPrescriptionParser;
	private String custId;
	/**
	 * Shared between the background step, which writes it, and onPostExecute, which parses it. The
	 * task's own result is always null.
	 */
	private String mResponse;
	private ProgressDialog pDialog;
	private String mParam1;
	private String mParam2;

	public MyOldPrescriptionFragment(BaseActivity context){
		appContext = context;
	}

	public MyOldPrescriptionFragment() {
		// Required empty public constructor
	}

	private BaseActivity appContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A fragment the system recreates comes back through the empty constructor, so the
		// host is taken again here.
		appContext = (BaseActivity) getActivity();
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_my_prescription, container, false);
		lyt_comingsoon = view.findViewById(R.id.lyt_comingsoon);
		rv_MyPrescriptions = view.findViewById(R.id.rv_MyPrescriptions);
		rv_MyPrescriptions.setLayoutManager(new LinearLayoutManager(appContext));
		rv_MyPrescriptions.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL));

		// Read here because onCreateView runs before onResume, which is where the request that
		// uses custId starts.
		appContext.prefManager.connectDB();
		custId = appContext.prefManager.getString("customerid");
		appContext.prefManager.closeDB();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the list reloads whenever the fragment comes back to the
		// foreground.
		if(appContext.isNetworkAvailable()){
			new MyPrescriptionAsync().execute();
		} else {
			Toast.makeText(appContext, "No internet connection.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts CustomerId and keeps only the first response line in mResponse. If an IOException
	 * occurs or the response is empty, mResponse is null.
	 */
	private String getMyPrescriptions(){
		HashMap<String, String> params = new HashMap<String, String>();
		mResponse = null;
		try {
			params.put("CustomerId",custId);
			System.out.println("params"+params);

			// HttpUtility is used as static shared state: send, read, then disconnect. Disconnect
			// happens on each path, either before the early return or after the if/catch.
			HttpUtility.sendPostRequest(WebserviceUtils.OldPrescriptions, params);
			String[] res = HttpUtility.readMultipleLinesRespone();
			if (res.length > 0) {
				mResponse = res[0];
				System.out.println("prescription_list__old_response" + mResponse);
				HttpUtility.disconnect();
				return mResponse;
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("prescription_list_Exception: " + e.getMessage());
		}
		HttpUtility.disconnect();
		return mResponse;
	}

	private void showProgressDialog(){
		// A load started while an earlier one runs closes that one's dialog, which would else stay up.
		if (pDialog != null)
			pDialog.dismiss();
		pDialog = ProgressDialog.show(appContext, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * Assumes showProgressDialog already set pDialog, which onPreExecute guarantees for this task.
	 */
	private void hideProgressDialog(){
		pDialog.dismiss();
	}

	private class MyPrescriptionAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			// The return value is ignored. onPostExecute reads the mResponse field instead.
			getMyPrescriptions();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			hideProgressDialog();
			Gson gson = new Gson();
			// Gson returns null for a null input string, so a failed or empty fetch reaches the
			// outer else branch.
			myPrescriptionParser = gson.fromJson(mResponse, MyPrescriptionParser.class);
			if(myPrescriptionParser!=null) {

				// For example, 200 shows the list, while 404 shows the coming-soon layout plus a
				// toast of Message. A null Message prints as "null" because of the string
				// concatenation.
				if(myPrescriptionParser.StatusCode==200){
					lyt_comingsoon.setVisibility(View.GONE);
					rv_MyPrescriptions.setVisibility(View.VISIBLE);

					MyOldPrescriptionAdapter myOldPrescriptionAdapter = new MyOldPrescriptionAdapter(appContext, myPrescriptionParser);
					rv_MyPrescriptions.setAdapter(myOldPrescriptionAdapter);
				} else {
					lyt_comingsoon.setVisibility(View.VISIBLE);
					rv_MyPrescriptions.setVisibility(View.GONE);
					Toast.makeText(appContext, ""+myPrescriptionParser.Message, Toast.LENGTH_SHORT).show();
				}

			} else {
                // An absent or unparseable response shows the coming-soon layout with no toast.
                lyt_comingsoon.setVisibility(View.VISIBLE);
                rv_MyPrescriptions.setVisibility(View.GONE);
			}
		}
	}

}
