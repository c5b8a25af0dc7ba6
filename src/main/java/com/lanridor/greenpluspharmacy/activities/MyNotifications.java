/*
 * Loads the customer's notifications by the inherited custID through DashboardServices on a worker
 * thread and fills NotificationAdapterNew on the UI thread. The progress dialog is shown before
 * the thread starts and is dismissed in a finally block that posts after the result runnable.
 * Loading happens once, in onCreate; offline only shows a toast.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.NotificationAdapterNew;
import com.lanridor.greenpluspharmacy.objects.NotificationObject;
import com.lanridor.greenpluspharmacy.webcalls.DashboardServices;

import java.util.List;

/**
 * Lists the logged-in customer's notifications, or an empty message when there are none.
 */
public class MyNotifications extends BaseActivity {

    private Toolbar mToolbar;
    private ListView listNotifications;
    private TextView txtEmpty;
    private NotificationAdapterNew adapter;
    private List<NotificationObject> list;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notifications);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("NOTIFICATIONS");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listNotifications = (ListView) findViewById(R.id.listNotifications);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // The adapter is attached empty and receives rows only through setList after a load.
        adapter = new NotificationAdapterNew(this);
        listNotifications.setAdapter(adapter);

        // There is a single load attempt with no retry.
        if (isNetworkAvailable())
            fetchNotifications();
        else
            Toast.makeText(MyNotifications.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
    }

    private void fetchNotifications() {
        pDialog = ProgressDialog.show(MyNotifications.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                try {
                    list = DashboardServices.getNotifications(custID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows the empty text and leaves the adapter's list
                            // untouched.
                            if (list.isEmpty()) {
                                txtEmpty.setVisibility(View.VISIBLE);
                            } else {
                                txtEmpty.setVisibility(View.GONE);
                                adapter.setList(list);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
