/*
 * Loads the signed-in customer's prescriptions from a web service and shows them in a list, or
 * shows a placeholder panel when there are none. onCreateView sets up the RecyclerView and reads
 * the customer id through the host activity's prefManager. Each onResume starts
 * MyPrescriptionAsync if the network is available; otherwise it shows a toast. The task shows a
 * progress dialog, then posts the id on a background thread through getMyPrescriptions, which
 * leaves the raw reply in mResponse. onPostExecute hides the dialog, parses that reply with Gson
 * and either attaches a MyPrescriptionAdapter or reveals lyt_comingsoon. onCreateView must run
 * before onResume, because the task uses custId and both views.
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
import com.lanridor.greenpluspharmacy.adapter.MyPrescriptionAdapter;
import com.lanridor.greenpluspharmacy.data.DataManager;
import com.lanridor.greenpluspharmacy.parser.MyPrescriptionParser;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

public class MyPrescriptionFragment extends Fragment {

    /**
     * Bundle keys that onCreate reads into mParam1 and mParam2 when the fragment was given
     * arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MyPrescriptionParser myPrescriptionParser;
    private DataManager dataManager;
    private RecyclerView rv_MyPrescriptions;
    private LinearLayout lyt_comingsoon;

    private String custId;

    private ProgressDialog pDialog;
    /**
     * Shared between threads: getMyPrescriptions writes it in the background, and onPostExecute
     * reads it on the main thread after the task ends; null means no usable reply.
     */
    private String mResponse;
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, used as the Context for views, toasts and the dialog, and as the source of
     * prefManager and the network check.
     */
    private BaseActivity appContext;

    public MyPrescriptionFragment() {
    }

    /**
     * Stores the host right away; onCreateView assigns it again from getActivity, so both
     * construction paths end with the same field set.
     */
    public MyPrescriptionFragment(BaseActivity activity) {
        this.appContext = activity;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment the system recreates comes back through the empty constructor, so the
        // host is taken again here.
        appContext = (BaseActivity) getActivity();
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_my_prescription, container, false);

        lyt_comingsoon = (LinearLayout) fragmentView.findViewById(R.id.lyt_comingsoon);
        rv_MyPrescriptions = (RecyclerView) fragmentView.findViewById(R.id.rv_MyPrescriptions);

        rv_MyPrescriptions.setLayoutManager(new LinearLayoutManager(appContext));
        rv_MyPrescriptions.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL));

        // The preference read is bracketed by connectDB and closeDB, so the store is opened only
        // for this single lookup.
        appContext.prefManager.connectDB();
        custId = appContext.prefManager.getString("customerid");
        appContext.prefManager.closeDB();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment becomes visible again, so the list is fetched anew
        // on every return, not only on first display.
        if (appContext.isNetworkAvailable()) {
            new MyPrescriptionAsync().execute();
        } else {

            Toast.makeText(appContext, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs on the background thread. It stores the first response line in mResponse, which
     * onPostExecute reads. If the request throws or returns no lines, mResponse is null.
     */
    private String getMyPrescriptions() {

        HashMap<String, String> params = new HashMap<String, String>();
        mResponse = null;
        try {
            // custId comes from onCreateView, which has already run by the time this background
            // call happens.
            params.put("CustomerId", custId);
            System.out.println("params" + params);
            HttpUtility.sendPostRequest(WebserviceUtils.GetPrescriptionById, params);

            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first reply line is kept; if the service returns three lines, response[1]
            // and response[2] are ignored. An empty array skips to the disconnect below and leaves
            // mResponse null.
            if (response.length > 0) {

                mResponse = response[0];
                System.out.println("prescription_list_response" + mResponse);
                // Disconnecting here and again after the catch means the connection is closed on
                // the success path, the empty-reply path and the IOException path.
                HttpUtility.disconnect();
                return mResponse;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("prescription_list_Exception: " + ex.getMessage());
        }

        HttpUtility.disconnect();
        return mResponse;
    }

    private void showProgressDialog() {

        // An indeterminate dialog with no title or message. The custom layout replaces its
        // content, and the transparent window background leaves only that layout visible. A load
        // started while an earlier one runs closes that one's dialog, which would else stay up.
        if (pDialog != null)
            pDialog.dismiss();
        pDialog = ProgressDialog.show(appContext, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Pairs with showProgressDialog, which onPreExecute calls, so pDialog is set by the time
     * onPostExecute calls this.
     */
    private void hideProgressDialog() {


        pDialog.dismiss();

    }


    /**
     * Takes no parameters, and its result is not used to pass data: doInBackground returns null,
     * so onPostExecute reads the shared mResponse field instead of its argument.
     */
    private class MyPrescriptionAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getMyPrescriptions();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            hideProgressDialog();

            Gson gson = new Gson();

            // Gson returns null for null input, so a failed or empty request falls through to the
            // placeholder branch below.
            myPrescriptionParser = gson.fromJson(mResponse, MyPrescriptionParser.class);

            if (myPrescriptionParser != null) {
                // 200 is the only status that fills the list; any other code, for example 404,
                // shows the placeholder and the server's Message.
                if (myPrescriptionParser.StatusCode == 200) {

                    lyt_comingsoon.setVisibility(View.GONE);
                    rv_MyPrescriptions.setVisibility(View.VISIBLE);
                    MyPrescriptionAdapter adapter = new MyPrescriptionAdapter(appContext, myPrescriptionParser);
                    rv_MyPrescriptions.setAdapter(adapter);

                } else {

                    lyt_comingsoon.setVisibility(View.VISIBLE);
                    rv_MyPrescriptions.setVisibility(View.GONE);
                    // Prepending "" turns a null Message into the text "null" instead of passing a
                    // null string to the toast.
                    Toast.makeText(appContext, "" + myPrescriptionParser.Message, Toast.LENGTH_SHORT).show();
                }


            } else {

                // No parsable response: there is no server message to show
                lyt_comingsoon.setVisibility(View.VISIBLE);
                rv_MyPrescriptions.setVisibility(View.GONE);
            }


        }
    }


}
