/*
 * Shows the signed-in customer's prescriptions in a vertical list and fetches them again each time
 * the screen resumes. onCreate reads the customer id once from prefManager. onResume then starts
 * MyPrescriptionAsync if the network is up. That task shows a progress dialog, calls
 * getMyPrescriptions on a background thread, and on the main thread parses the reply stored in
 * mResponse with Gson into MyPrescriptionParser. A StatusCode of 200 fills the list; any other
 * code, or a reply that parses to null, shows the placeholder layout and a toast.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.MyPrescriptionAdapter;
import com.lanridor.greenpluspharmacy.parser.MyPrescriptionParser;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

public class MyPrescriptionsActivity extends BaseActivity {

    private RecyclerView rv_MyPrescriptions;
    private ImageView ic_back;
    private LinearLayout lyt_comingsoon;
    private ProgressDialog pDialog1;
    /**
     * Written by getMyPrescriptions on the background thread and read in onPostExecute; AsyncTask
     * runs onPostExecute only after doInBackground returns, so the main thread sees the finished
     * value.
     */
    private String mResponse;
    private MyPrescriptionParser myPrescriptionParser;
    /**
     * Set only in onCreate, so every fetch made by this screen instance sends the same id.
     */
    private String custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prescriptions);

        getIds();

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The preference store is opened just around this one read and closed again straight
        // after.
        prefManager.connectDB();
        custId = prefManager.getString("customerid");
        prefManager.closeDB();

        }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means that returning from another screen fetches
        // the list again.
        if (isNetworkAvailable()){
            MyPrescriptionAsync task= new MyPrescriptionAsync();
            task.execute();

        }else
        {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    private void getIds() {
        rv_MyPrescriptions = findViewById(R.id.rv_MyPrescriptions);
        rv_MyPrescriptions.setLayoutManager(new LinearLayoutManager(this));
        rv_MyPrescriptions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        ic_back = findViewById(R.id.ic_back);

        lyt_comingsoon = findViewById(R.id.lyt_comingsoon);
    }


    /**
     * Runs on the background thread and keeps only the first line of the reply. If the request
     * throws or returns no lines, mResponse is null, so an earlier list is not shown as current.
     */
    private String getMyPrescriptions(){

        HashMap params = new HashMap();
        mResponse = null;


        try {
            // CustomerId is the only field sent with the request.
            params.put("CustomerId",custId);

            System.out.println("params"+params);

            HttpUtility.sendPostRequest(WebserviceUtils.GetPrescriptionById,params);

            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponse = response[0];
                System.out.println("prescription_list_response"+mResponse);
                // Disconnects before the early return; the failure paths reach the disconnect
                // below instead.
                HttpUtility.disconnect();
                return mResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("prescription_list_Exception: "+e.getMessage());
        }
        HttpUtility.disconnect();
        return  mResponse;
    }


    private class MyPrescriptionAsync extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            showProgressDialog();
        }
        @Override
        protected String doInBackground(String... strings) {
            // The return value is dropped and null is returned, so the s passed to onPostExecute
            // is always null and the result travels through mResponse.
            getMyPrescriptions();
            return null;
        }
        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            // Hidden before any branch runs, so the dialog closes on every outcome.
            hideProgressDialog();

            Gson gson = new Gson();
            // Gson returns null for a null or empty string, which sends those replies to the final
            // else branch.
            myPrescriptionParser = gson.fromJson(mResponse, MyPrescriptionParser.class);

            if (myPrescriptionParser != null){
                // Only an exact 200 counts as success; for example, 404 falls to the else branch
                // and shows the server's Message.
                if (myPrescriptionParser.StatusCode == 200){
                    lyt_comingsoon.setVisibility(View.GONE);
                    rv_MyPrescriptions.setVisibility(View.VISIBLE);
                    // A new adapter is made on every load, which replaces whatever list was shown
                    // before.
                    MyPrescriptionAdapter adapter = new MyPrescriptionAdapter(MyPrescriptionsActivity.this,myPrescriptionParser);
                    rv_MyPrescriptions.setAdapter(adapter);
                }else{
                    lyt_comingsoon.setVisibility(View.VISIBLE);
                    rv_MyPrescriptions.setVisibility(View.GONE);
                    // Concatenating with "" turns a null Message into the text "null" instead of
                    // throwing.
                    Toast.makeText(MyPrescriptionsActivity.this, ""+myPrescriptionParser.Message, Toast.LENGTH_SHORT).show();
                }
            }else{
                lyt_comingsoon.setVisibility(View.VISIBLE);
                rv_MyPrescriptions.setVisibility(View.GONE);
                Toast.makeText(MyPrescriptionsActivity.this, "Unable to load prescriptions.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*---------Progressdialog---------*/

    private void showProgressDialog() {
        // A load started while an earlier one runs closes that one's dialog, which would else stay up.
        if (pDialog1 != null)
            pDialog1.dismiss();
        pDialog1 = ProgressDialog.show(MyPrescriptionsActivity.this, null, null, true);
        pDialog1.setContentView(R.layout.progress_dialog);
        pDialog1.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Must follow a showProgressDialog call, because pDialog1 is only assigned there.
     */
    private void hideProgressDialog() {
        pDialog1.dismiss();
    }
}
