/*
 * Checks the dashboard screens against the back end that runs in this JVM. Most tests call
 * dashboard() to log in a fresh customer and build DashboardActivity. They then either poll with
 * waitFor for what the worker threads post back, or pop from the activity's shadow the intent that
 * a click started. The slider and area tests compare the views with Backend.rows for the same
 * table. The offer test also fetches each page's path over HTTP from BaseUrl. ContactUsActivity is
 * set up directly, without a login.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanridor.greenpluspharmacy.activities.ContactUsActivity;
import com.lanridor.greenpluspharmacy.activities.DashboardActivity;
import com.lanridor.greenpluspharmacy.activities.MyAccountActivity;
import com.lanridor.greenpluspharmacy.activities.MyPrescripitionActivityOldAndNew;
import com.lanridor.greenpluspharmacy.activities.OurBranchesActivity;
import com.lanridor.greenpluspharmacy.activities.PathologyOffersActivity;
import com.lanridor.greenpluspharmacy.activities.UploadPrescriptionActivity;
import com.lanridor.greenpluspharmacy.objects.ImageSliderObject;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pharmacy.backend.Backend;

public class DashboardTest extends AppTest {

    /**
     * logIn runs before the activity is built, so the stored login prefs are in place when
     * onCreate runs; a new mobile keeps customers apart between tests.
     */
    private static DashboardActivity dashboard() {
        logIn(newMobile());
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** The slider pages are the back end's slider images, in its order. */
    @Test
    public void sliderShowsTheBackEndsImages() {
        DashboardActivity a = dashboard();
        ViewPager pager = a.findViewById(R.id.landingPager);
        // The adapter appears only after the slider call returns to the main thread, so the wait
        // needs both a non-null adapter and at least one page; an empty slider table would make
        // this time out.
        waitFor("slider pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        List<JsonObject> seed = Backend.rows("slider");
        // Reads the adapter's private field by reflection, so this test depends on that field
        // keeping the name arrayList.
        ArrayList<ImageSliderObject> shown = ReflectionHelpers.getField(pager.getAdapter(), "arrayList");
        assertEquals(seed.size(), pager.getAdapter().getCount());
        for (int i = 0; i < seed.size(); i++) {
            // Each expected path is BaseUrl + "/images/" + the row's Image value + ".png",
            // compared index by index; a row with Image "s1" at index 0 must show as
            // BaseUrl/images/s1.png on page 0, so the order must match as well as the count.
            assertEquals(WebserviceUtils.BaseUrl + "/images/" + seed.get(i).get("Image").getAsString() + ".png",
                    shown.get(i).imagePath);
        }
    }

    /** Each dashboard card opens its screen. */
    @Test
    public void cardsOpenTheirScreens() {
        DashboardActivity a = dashboard();
        Object[][] cards = {
                {R.id.cardUploadPrescription, UploadPrescriptionActivity.class},
                {R.id.cardMyprescription, MyPrescripitionActivityOldAndNew.class},
                {R.id.cardOurBranches, OurBranchesActivity.class},
                {R.id.cardMyAccount, MyAccountActivity.class},
                {R.id.imgContactUs, ContactUsActivity.class},
                {R.id.cardPathologyOffers, PathologyOffersActivity.class},
                {R.id.cardOffers, PathologyOffersActivity.class},
                {R.id.cv_MonthlyActivities, PathologyOffersActivity.class},
                {R.id.cv_HealthAdvice, PathologyOffersActivity.class}};
        // getNextStartedActivity removes the intent from the shadow's queue, so each pass reads
        // only the intent its own click started.
        for (Object[] card : cards) {
            click(a, (Integer) card[0]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), next.getComponent().getClassName());
        }
    }

    /** The area card picks an area of Nashik from the back end and shows it. */
    @Test
    public void areaCardPicksAnArea() {
        DashboardActivity a = dashboard();
        click(a, R.id.cardSelectArea);
        // The check for spinnerCity keeps the wait from stopping at some other dialog that was the
        // latest one first.
        waitFor("the area dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spinnerCity) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner areas = dialog.findViewById(R.id.spinnerCity);
        waitFor("the areas", () -> areas.getAdapter() != null);
        // The spinner must hold exactly one entry per row of the back end's areas table.
        assertEquals(Backend.rows("areas").size(), areas.getAdapter().getCount());
        // Position 1 needs at least two areas; idling afterwards lets the selection's queued
        // callbacks run before the find button reads the choice.
        areas.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnFindRestaurants).performClick();
        // The shown city must be the spinner's item at position 1, and the button must also
        // dismiss the dialog.
        assertEquals(areas.getAdapter().getItem(1), text(a, R.id.txtCity));
        assertFalse(dialog.isShowing());
    }

    /** Each offer card's page loads in the web view under its title, and the back end serves it as HTML. */
    @Test
    public void offerPagesLoadInTheWebView() throws Exception {
        DashboardActivity a = dashboard();
        // titles and ids are parallel arrays, so entry i of one belongs with entry i of the other.
        String[] titles = {"Pathology Offers", "Offers", "Monthly Activities", "Health Advice"};
        int[] ids = {R.id.cardPathologyOffers, R.id.cardOffers, R.id.cv_MonthlyActivities, R.id.cv_HealthAdvice};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent start = shadowOf(a).getNextStartedActivity();
            // The url extra is what the web view must load; only its path is reused below.
            String url = start.getStringExtra("url");
            assertEquals(titles[i], start.getStringExtra("title"));
            PathologyOffersActivity page = Robolectric.buildActivity(PathologyOffersActivity.class, start).setup().get();
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(titles[i], text(page, R.id.txtToolbarName));

            // Only the url's path is appended to BaseUrl, so the request reaches the back end in
            // this JVM whatever host the extra names.
            HttpURLConnection c = (HttpURLConnection) new URL(WebserviceUtils.BaseUrl
                    + URI.create(url).getPath()).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(c.getContentType().startsWith("text/html"));
            try (InputStream in = c.getInputStream()) {
                // The whole body is read as UTF-8 and must contain the same title the toolbar
                // shows.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
            }
            // The back arrow must finish the offer page before the next card is tried.
            click(page, R.id.ivBack);
            assertTrue(page.isFinishing());
        }
    }

    /** Call, SMS and map of every branch, and e-mail, carry the branch's shown number, place and address. */
    @Test
    public void contactUsIntentsCarryTheBranchData() {
        ContactUsActivity a = Robolectric.setupActivity(ContactUsActivity.class);
        // These five arrays are parallel, with index i standing for the i-th of the four branches.
        int[] phones = {R.id.txtPhoneNo, R.id.txtPhoneNo1, R.id.txtPhoneNo2, R.id.txtPhoneNo3};
        int[] calls = {R.id.imgCall, R.id.imgCall1, R.id.imgCall2, R.id.imgCall3};
        int[] sms = {R.id.imgSMS, R.id.imgSMS1, R.id.imgSMS2, R.id.imgSMS3};
        int[] maps = {R.id.imgLocation, R.id.imgLocation1, R.id.imgLocation2, R.id.imgLocation3};
        int[] addresses = {R.id.txtAddress, R.id.txtAddress1, R.id.txtAddress2, R.id.txtAddress3};
        List<String> places = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String phone = text(a, phones[i]);
            assertFalse(phone.isEmpty());
            // Each started() call clicks and then pops one intent, so the call, SMS and map checks
            // each read their own intent.
            Intent call = started(a, calls[i]);
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals("tel:" + phone, call.getDataString());
            Intent text = started(a, sms[i]);
            assertEquals(Intent.ACTION_VIEW, text.getAction());
            assertEquals("vnd.android-dir/mms-sms", text.getType());
            assertEquals(phone, text.getStringExtra("address"));
            Intent map = started(a, maps[i]);
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // The map URI must carry two unsigned decimal coordinates and zoom 16, for example
            // geo:?q=12.34,56.78&z=16; clicking the address text must open the very same URI.
            assertTrue(map.getDataString().matches("geo:\\?q=\\d+\\.\\d+,\\d+\\.\\d+&z=16"));
            assertEquals(map.getDataString(), started(a, addresses[i]).getDataString());
            places.add(map.getDataString());
        }
        // Four distinct URIs means no two branches share a place.
        assertEquals(4, places.stream().distinct().count());

        Intent chooser = started(a, R.id.imgEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT; its first recipient
        // must equal the e-mail address shown on screen.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(text(a, R.id.txtEmailId), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(text(a, R.id.txtEmailId).contains("@"));
    }

    /**
     * Returns null when the click started nothing, and the caller's first getAction call then
     * throws.
     */
    private static Intent started(Activity a, int id) {
        click(a, id);
        return shadowOf(a).getNextStartedActivity();
    }
}
