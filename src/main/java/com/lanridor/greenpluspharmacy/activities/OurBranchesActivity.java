/*
 * Loads the branch list as soon as the screen opens. It calls RestaurantServices.getAllOrHotel
 * with a fixed type id on a background thread, behind a transparent progress dialog. On the UI
 * thread it then fills a ListView through RestaurantsTypeAdapter, or shows the coming-soon text
 * when the result is empty. The back icon just closes the screen.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.RestaurantsTypeAdapter;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;

import java.util.ArrayList;

public class OurBranchesActivity extends BaseActivity {
    /**
     * A fixed type id, passed both to the service call and to the adapter.
     */
    private String HotelTypeId = "5000";
    private String HotelType;
    private String areaName;
    private String areaId;
    private String HotelRating;
    private String DeliveryRating;
    private ArrayList<RestaurantsObject> restaurantslist;
    private RestaurantsTypeAdapter restaurantsListAdapter;
    private ListView list_restaurants;
    private ProgressDialog pDialog, pDialog1, pDialog2;
    private TextView txtComingSoon;
    private ImageView ivBack;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_branches);

        list_restaurants = (ListView) findViewById(R.id.list_restaurants);
        ivBack = findViewById(R.id.ivBack);
        txtComingSoon = findViewById(R.id.txtComingSoon);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OurBranchesActivity.this.finish();
            }
        });

          if (isNetworkAvailable()) {

              // areaId is passed as null, since nothing in this class assigns it.
              getAllHotel(HotelTypeId, areaId);

            } else {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getAllHotel(final String HotelTypeId, final String areaId) {
        // The true argument makes the dialog indeterminate. The custom layout replaces its
        // content, and the transparent background leaves only that layout visible.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        restaurantslist = new ArrayList<RestaurantsObject>();

        Thread thr = new Thread() {
            @Override
            public void run() {
                try {
                    // The cast needs the service's list to be an ArrayList at runtime; any other
                    // type throws a ClassCastException, which the catch below handles.
                    restaurantslist=(ArrayList<RestaurantsObject>) RestaurantServices.getAllOrHotel(HotelTypeId,areaId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows the coming-soon text and leaves the list
                            // without an adapter.
                            if(restaurantslist.size()!=0) {
                                restaurantsListAdapter = new RestaurantsTypeAdapter(OurBranchesActivity.this, HotelTypeId);
                                restaurantsListAdapter.setList(restaurantslist);
                                list_restaurants.setAdapter(restaurantsListAdapter);
                            }
                           else{
                               txtComingSoon.setVisibility(View.VISIBLE);
                           }
                        }
                    });

                } catch (Exception ex) {
                    // On failure nothing is posted to the UI; the finally block only closes the
                    // dialog.
                    ex.printStackTrace();

                } finally {
                    // Runs on both paths, right after the Runnable is posted, so the dialog may
                    // close just before the list appears.
                    pDialog.dismiss();
                }
            }
        };
        thr.start();
    }


}
