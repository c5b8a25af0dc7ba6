/*
 * Lists the stores for an area and hotel type passed in by the launching Intent, fetching them
 * from RestaurantServices on a background thread and binding them to a ListView through
 * ExploreRestaurantAdapter. onCreate sets up the toolbar and an empty adapter before
 * getHotelByArea replaces it with a filled one on the UI thread. The options menu offers back
 * navigation and a button that opens the phone dialer.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.ExploreRestaurantAdapter;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;

import java.util.ArrayList;

public class ExploreRestaurantList extends BaseActivity {


    private Toolbar mToolbar;
    private ListView list_restaurants;
    private ExploreRestaurantAdapter restaurantsListAdapter;
    private ProgressDialog pDialog;
    private String areaId, HotelTypeId;

    private ArrayList<RestaurantsObject> restaurantslist;
    private TextView txtNotAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_restaurant_list);
        Intent mIntent= getIntent();
        // If an extra is absent, getStringExtra returns null and that null is passed on to the
        // service call.
        areaId = mIntent.getStringExtra("areaid");
        HotelTypeId = mIntent.getStringExtra("HotelTypeId");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Stores List");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.ToolbarText));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_restaurants = (ListView) findViewById(R.id.list_restaurants);
        // An empty adapter is attached first so the list is bound before the request returns.
        restaurantsListAdapter = new ExploreRestaurantAdapter(this);
        list_restaurants.setAdapter(restaurantsListAdapter);
        txtNotAvailable = (TextView) findViewById(R.id.txtNotAvailable);

        getHotelByArea(areaId, HotelTypeId);
    }

    /**
     * Shows a transparent progress overlay, fetches the stores off the UI thread and hands the
     * result to the UI thread; the overlay is dismissed in finally whether the call succeeds or
     * throws.
     */
    private void getHotelByArea(final String areaId, final String HotelTypeId) {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        restaurantslist = new ArrayList<RestaurantsObject>();

        new Thread() {
            public void run() {
                try {
                    restaurantslist = (ArrayList<RestaurantsObject>) RestaurantServices.getHotelByArea(areaId, HotelTypeId);

                    ExploreRestaurantList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result reveals the not-available message, and the adapter
                            // is still replaced, so the list shows no rows.
                            if (restaurantslist.size() == 0) {
                                txtNotAvailable.setVisibility(View.VISIBLE);
                            }

                            restaurantsListAdapter = new ExploreRestaurantAdapter(ExploreRestaurantList.this);
                            restaurantsListAdapter.setList(restaurantslist);
                            list_restaurants.setAdapter(restaurantsListAdapter);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // press call, so no call permission is needed here.
                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", "+91 9000000000", null));
                startActivity(callIntent);
                return true;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
