/*
 * Reuses HomeActivity's layout, toolbar and fragment setup. It returns MyAccountFragment from
 * firstFragment, which HomeActivity.onCreate shows first, and then hides lytTabs so no tab
 * switching is possible.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.fragment.MyAccountFragment;

/**
 * The home screen showing only the account fragment, without the switch buttons.
 */
public class MyAccountActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which inflates the layout that holds lytTabs.
        findViewById(R.id.lytTabs).setVisibility(View.GONE);
        getSupportActionBar().setTitle("MY ACCOUNT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment firstFragment() {
        return new MyAccountFragment(this);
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
