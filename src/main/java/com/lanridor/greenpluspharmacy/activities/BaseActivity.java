/*
 * Common base for the app's screens: it creates the preference and local-data helpers, caches
 * login fields and display metrics, and checks connectivity.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.greenpluspharmacy.data.DataManager;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;

public class BaseActivity extends AppCompatActivity {
    //SharedPreference instance
    public SharedPreferenceManager prefManager;
    public DataManager dataManager;
    public boolean isLogin;
    public String mobNo,custID;
    public DisplayMetrics metrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses call super.onCreate first, so prefManager and dataManager exist before their
        // own setup runs.
        super.onCreate(savedInstanceState);
        prefManager=new SharedPreferenceManager(this);
        dataManager = new DataManager(this);
        metrices = this.getResources().getDisplayMetrics();
        refreshLogin();
    }

    /**
     * The preference reads are wrapped in connectDB/closeDB. Call this again to pick up a login
     * change made elsewhere.
     */
    public void refreshLogin() {
        prefManager.connectDB();
        isLogin = prefManager.getBoolean("isLogging");
        mobNo = prefManager.getString("mobileNo");
        custID=prefManager.getString("customerid");
        prefManager.closeDB();
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
