/*
 * Shows a two-tab screen in which a TabLayout and a ViewPager drive each other. onCreate inflates
 * the layout, fills the view fields through getIds, adds two tabs, links tab selection and page
 * swipes both ways, and then gives PrescriptionAdapter the tab count so it can supply one page per
 * tab. getIds must run before any listener is attached, because the fields stay null until then.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.PrescriptionAdapter;
import com.google.android.material.tabs.TabLayout;

public class MyPrescripitionActivityOldAndNew extends BaseActivity {

    private TabLayout tabLiveSession;
    private ImageView ivBack;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prescripition_old_and_new);

        getIds();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // after initializing bind all title with tablayout
        tabLiveSession.addTab(tabLiveSession.newTab().setText("Latest Prescriptions"));
        tabLiveSession.addTab(tabLiveSession.newTab().setText("Past Prescriptions"));

        // set listener to tablayout which is pointing viewpager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLiveSession));
        tabLiveSession.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab shows the page with the same index, so tab order and page order
                // must match.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The tab count is read after both addTab calls, so the adapter receives 2.
        PrescriptionAdapter adapter = new PrescriptionAdapter(this, getSupportFragmentManager(), tabLiveSession.getTabCount());
        // finally set the adapter of viewpager
        viewPager.setAdapter(adapter);


    }

    private void getIds() {


        tabLiveSession = findViewById(R.id.tabLiveSession);
        viewPager = findViewById(R.id.viewPager);
        ivBack = findViewById(R.id.ivBack);

    }
}
