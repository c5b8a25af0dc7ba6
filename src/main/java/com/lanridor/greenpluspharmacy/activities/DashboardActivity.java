/*
 * Shows the pharmacy home screen: a self-advancing image slider across the top, a grid of cards
 * that each open another activity, and an area picker that saves the chosen area to preferences.
 * onCreate wires the card clicks, reads the saved mobile number and starts a background load of
 * slider images. onResume and onPause start and cancel a Timer that advances the slider every
 * three seconds. The shared field page is written both by the Timer's task and by the pager's
 * page-selected callback, so manual swipes and automatic advancing stay in step. The slider, city
 * and area requests each run on a plain thread and hand their results back through runOnUiThread.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.MyPagerAdapter;
import com.lanridor.greenpluspharmacy.objects.CityAreaObject;
import com.lanridor.greenpluspharmacy.objects.ImageSliderObject;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.lanridor.greenpluspharmacy.webcalls.DashboardServices;
import com.lanridor.greenpluspharmacy.webcalls.RestaurantServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardActivity extends BaseActivity {

    private ViewPager landingPager;
    private CardView cardUploadPrescription, cardOurBranches, cardMyprescription, cardMyAccount, cardPathologyOffers,
            cardSelectArea, cardOffers, cv_MonthlyActivities, cv_HealthAdvice;
    private ImageView imgContactUs;
    private ArrayList<ImageSliderObject> sliderImagelist;
    private MyPagerAdapter mpAdapter;
    private String mobNumber;

    private List<String> stateList;
    private ProgressDialog pDialog1;
    private TextView txtCity;
    private List<CityAreaObject> cityList;
    private ProgressDialog pDialog;
    private String areaid, areaName, areaId;

    /**
     * Created anew in each onResume and cancelled in onPause; a cancelled java.util.Timer can't
     * schedule again, so pageSwitcher builds a fresh one instead of reusing this one.
     */
    private Timer timer;
    /**
     * Index of the slider page the Timer shows next; the pager's onPageSelected overwrites it, so
     * auto-advance resumes from wherever the user swiped to.
     */
    private int page = 0;

    private RelativeLayout rlslider;
    /**
     * Each of these pages opens in PathologyOffersActivity, sent as the url extra together with a
     * title extra.
     */
    private String pathologyoffer = "http://pharmacy-app.example/admin/App/PathologyOffers.aspx";
    private String monthlyActivities = "http://pharmacy-app.example/admin/App/monthly-activities.aspx";
    private String healthAdvice = "http://pharmacy-app.example/admin/App/healthadvice.aspx";
    private String offers = "http://pharmacy-app.example/admin/App/Offers.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        txtCity = (TextView) findViewById(R.id.txtCity);
        imgContactUs = (ImageView) findViewById(R.id.imgContactUs);


        rlslider = (RelativeLayout) findViewById(R.id.rlslider);

        // slider takes 27% of the screen height
        double dheight = rlslider.getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1920-pixel-tall display, 1920 * 27 / 100 = 518.4, truncated to 518 pixels,
        // which is then set as the slider container's layout height.
        int height = (int) ((dheight * 27) / 100);
        cardUploadPrescription = (CardView) findViewById(R.id.cardUploadPrescription);
        cardOurBranches = (CardView) findViewById(R.id.cardOurBranches);
        cardMyprescription = (CardView) findViewById(R.id.cardMyprescription);
        cardMyAccount = (CardView) findViewById(R.id.cardMyAccount);
        cardPathologyOffers = (CardView) findViewById(R.id.cardPathologyOffers);
        cardOffers = (CardView) findViewById(R.id.cardOffers);
        cv_MonthlyActivities = (CardView) findViewById(R.id.cv_MonthlyActivities);
        cv_HealthAdvice = (CardView) findViewById(R.id.cv_HealthAdvice);
        rlslider.getLayoutParams().height = height;
        landingPager = (ViewPager) findViewById(R.id.landingPager);
        cardSelectArea = (CardView) findViewById(R.id.cardSelectArea);
        // Opening the area picker first loads the city list from the server; the dialog appears
        // only after that load returns without throwing.
        cardSelectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCity();
            }
        });

        cardUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upload_prescription_intent = new Intent(DashboardActivity.this, UploadPrescriptionActivity.class);
                startActivity(upload_prescription_intent);
            }
        });

        cardMyprescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myprecription_intent = new Intent(DashboardActivity.this, MyPrescripitionActivityOldAndNew.class);
                startActivity(myprecription_intent);
            }
        });

        cardOurBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent exploreOurBranchesIntent = new Intent(DashboardActivity.this, OurBranchesActivity.class);
                startActivity(exploreOurBranchesIntent);

            }
        });

        cardMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myAccountIntent = new Intent(DashboardActivity.this, MyAccountActivity.class);
                startActivity(myAccountIntent);

            }
        });

        // Four cards (this one, monthly activities, health advice and offers) reuse
        // PathologyOffersActivity and differ only in the url and title extras put on the Intent.
        cardPathologyOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent PathologyOffersIntent = new Intent(DashboardActivity.this, PathologyOffersActivity.class);
                PathologyOffersIntent.putExtra("url", pathologyoffer);
                PathologyOffersIntent.putExtra("title","Pathology Offers");
                startActivity(PathologyOffersIntent);

            }
        });

        cv_MonthlyActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent PathologyOffersIntent = new Intent(DashboardActivity.this,
                        PathologyOffersActivity.class);
                PathologyOffersIntent.putExtra("url", monthlyActivities);
                PathologyOffersIntent.putExtra("title","Monthly Activities");
                startActivity(PathologyOffersIntent);

            }
        });

        cv_HealthAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent PathologyOffersIntent = new Intent(DashboardActivity.this, PathologyOffersActivity.class);
                PathologyOffersIntent.putExtra("url", healthAdvice);
                PathologyOffersIntent.putExtra("title","Health Advice");
                startActivity(PathologyOffersIntent);
            }
        });

        cardOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent PathologyOffersIntent = new Intent(DashboardActivity.this,PathologyOffersActivity.class);
                PathologyOffersIntent.putExtra("url", offers);
                PathologyOffersIntent.putExtra("title","Offers");
                startActivity(PathologyOffersIntent);

            }
        });

        imgContactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent contactusIntent = new Intent(DashboardActivity.this, ContactUsActivity.class);
                startActivity(contactusIntent);

            }
        });

        // The mobile number is read between connectDB and closeDB, the same bracketing every
        // preference access in this class uses.
        prefManager.connectDB();
        mobNumber = prefManager.getString("mobileNo");
        prefManager.closeDB();

        // Slider images load in the background; the Timer started in onResume may tick before they
        // arrive, which RemindTask tolerates.
        getImageSlider();
    }

    /**
     * Shows a transparent progress overlay, fetches all cities off the UI thread, then opens the
     * area dialog on the UI thread.
     */
    private void fetchCity() {
        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_dialog);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread() {
            public void run() {
                try {
                    stateList = new ArrayList<String>();
                    stateList = AddressServices.getAllCity();
                    DashboardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectAreaDialog(stateList);

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the fetch succeeded or threw; on failure no dialog opens and
                    // the exception is only printed.
                    pDialog1.dismiss();
                }
            }
        }.start();
    }

    /**
     * Builds the cancellable area dialog and calls fetchArea with a fixed city name to fill the
     * city spinner with that city's areas. Pressing the button shows the selected area name on the
     * dashboard and saves the area id, name and an isAreaSelected flag to preferences.
     */
    private void selectAreaDialog(List<String> citylist) {
        final Dialog dialog = new Dialog(DashboardActivity.this, R.style.FullHeightDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_diaolog_area);
        Button btnFindRestaurants = (Button) dialog.findViewById(R.id.btnFindRestaurants);
        Spinner spinnerState = (Spinner) dialog.findViewById(R.id.spinnerState);
        Spinner spinnerCity = (Spinner) dialog.findViewById(R.id.spinnerCity);

        fetchArea("Nashik", spinnerCity);

        btnFindRestaurants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // areaName and areaid are set by the spinner listener installed in fetchArea; if
                // no item has been selected yet they keep whatever values they held before.
                txtCity.setText(areaName);

                prefManager.connectDB();
                prefManager.setBoolean("isAreaSelected", true);
                prefManager.setString("AreaID", areaid);
                prefManager.setString("AreaName", areaName);
                prefManager.closeDB();
                txtCity.setText(areaName);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Loads the areas of CityName in the background, then on the UI thread binds their names to
     * spinnerCity and records each selection.
     */
    private void fetchArea(String CityName, final Spinner spinnerCity) {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cityList = new ArrayList<CityAreaObject>();

        new Thread() {
            public void run() {
                try {
                    cityList = RestaurantServices.getAllArea(CityName);

                    DashboardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Names are added in the same order as cityList, so a spinner position
                            // indexes straight into cityList; for example, position 2 maps to
                            // cityList.get(2).
                            List<String> list = new ArrayList<String>();

                            for (int i = 0; i < cityList.size(); i++) {
                                list.add(cityList.get(i).AreaName);
                            }


                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DashboardActivity.this,
                                    R.layout.spinnertext, R.id.txtSpinnerText, list);

                            spinnerCity.setAdapter(dataAdapter);
                            spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Each selection already writes AreaID to preferences before
                                    // the dialog's button is pressed; the name and the
                                    // isAreaSelected flag are saved only by the button.
                                    areaid = cityList.get(position).CityAreaId;
                                    areaName = cityList.get(position).AreaName;

                                    prefManager.connectDB();
                                    prefManager.setString("AreaID", areaid);
                                    prefManager.closeDB();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally so the overlay closes even when the area request
                    // throws; the spinner then stays without an adapter.
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Fetches slider images off the UI thread, then installs the pager adapter and a listener that
     * keeps page in step with the visible item and loops back to the start.
     */
    private void getImageSlider() {
        new Thread() {
            @Override
            public void run() {
                try {


                    try {
                        sliderImagelist = (ArrayList<ImageSliderObject>) DashboardServices.getSliderImages();
                        DashboardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mpAdapter = new MyPagerAdapter(DashboardActivity.this, sliderImagelist);
                                landingPager.setAdapter(mpAdapter);
                                landingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Keeps the Timer's counter aligned with manual swipes, so
                                        // the next tick continues from this page.
                                        page = position;
                                        // after the last image, jump back to the first one
                                        if (position == sliderImagelist.size() - 1)
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The 2000 ms delay keeps the last image on screen
                                                    // for a moment before the reset to index 0.
                                                    landingPager.setCurrentItem(0);
                                                }
                                            }, 2000);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // A failed image load only prints the trace and leaves the pager without
                        // an adapter.
                        e.printStackTrace();
                    }

                } finally {

                }
            }
        }.start();
    }

    /**
     * Schedules RemindTask with no initial delay and a period of seconds * 1000 ms; onResume
     * passes 3, so the slider moves every 3000 ms.
     */
    private void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        // period in milliseconds
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    // this is an inner class...
    class RemindTask extends TimerTask {

        /**
         * Each tick moves the pager and updates page on the UI thread, the same thread
         * onPageSelected writes page from.
         */
        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the recorded page before incrementing, so the first tick after
                    // onResume lands on that page rather than skipping past it.
                    landingPager.setCurrentItem(page, true);
                    page++;
                    try {
                        // With 4 images, page cycles 0, 1, 2, 3 and then resets to 0. While
                        // sliderImagelist is still null, the catch lets page keep counting up without
                        // a reset.
                        if (page >= sliderImagelist.size()) {
                            page = 0;
                        }
                    } catch (NullPointerException ne) {

                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the Timer's thread while the activity isn't visible; onResume always runs before
        // onPause, so timer is set by this point.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh three-second auto-advance each time the activity returns to the
        // foreground.
        pageSwitcher(3);

    }
}
