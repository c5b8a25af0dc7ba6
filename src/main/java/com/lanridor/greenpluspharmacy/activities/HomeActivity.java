/*
 * Sets up the toolbar and the three tab buttons, then shows firstFragment in homeContainer. Each
 * tab tap builds a new fragment instance and replaces the container's contents, so a fragment's
 * state is not kept between tabs. Subclasses change the opening fragment by overriding
 * firstFragment, which onCreate calls after setContentView.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.fragment.DashboardFragment;
import com.lanridor.greenpluspharmacy.fragment.ExploreFragment;
import com.lanridor.greenpluspharmacy.fragment.MyAccountFragment;

/**
 * Hosts the dashboard, explore and account fragments, switched by the three buttons at the
 * bottom. The fragments are built with this activity, which they use for preferences and UI
 * posting.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.White));

        findViewById(R.id.btnTabHome).setOnClickListener(this);
        findViewById(R.id.btnTabExplore).setOnClickListener(this);
        findViewById(R.id.btnTabAccount).setOnClickListener(this);

        showFragment(firstFragment());
    }

    /**
     * The fragment shown when the screen opens.
     */
    protected Fragment firstFragment() {
        // MyAccountActivity overrides this. Because it runs during onCreate, an override must not
        // depend on subclass state that is set after super.onCreate.
        return new DashboardFragment(this);
    }

    public void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so back leaves the activity instead of
        // returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.btnTabHome:
                showFragment(new DashboardFragment(this));
                break;
            case R.id.btnTabExplore:
                showFragment(new ExploreFragment(this));
                break;
            case R.id.btnTabAccount:
                showFragment(new MyAccountFragment(this));
                break;
        }
    }
}
