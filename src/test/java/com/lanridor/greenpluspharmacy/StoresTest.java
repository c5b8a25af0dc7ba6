/*
 * Robolectric tests of the store-list screens and of the review prompt for a delivered order, run
 * against the in-process back end. Expected store lists are read back through Backend.rows, so
 * they follow the seed data, not fixed names. No screen marks an order delivered, so the tests
 * place orders through OrderServices.AddOrder and move them on with Backend.setStatus. The prompt
 * is found among the shown dialogs, rated through its views and checked against the back end's
 * orders and reviews.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanridor.greenpluspharmacy.activities.ExploreRestaurantList;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.MainMenusActivity;
import com.lanridor.greenpluspharmacy.activities.RestaurantTypeActivity;
import com.lanridor.greenpluspharmacy.adapter.ExploreRestaurantAdapter;
import com.lanridor.greenpluspharmacy.adapter.RestaurantsTypeAdapter;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.objects.AddOrderObject;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import pharmacy.backend.Backend;

public class StoresTest extends AppTest {

    /** A store type lists the back end's stores of that type; a store opens its menus with the store saved. */
    @Test
    public void storeTypeListsItsStoresAndOpensOne() {
        logIn(newMobile());
        RestaurantTypeActivity a = storeType("5000");
        ListView list = a.findViewById(R.id.list_restaurants);
        // The adapter is read only after this wait, because the rows come from the back end after
        // setup returns.
        waitFor("stores", () -> list.getAdapter().getCount() > 0);
        RestaurantsTypeAdapter adapter = (RestaurantsTypeAdapter) list.getAdapter();
        // assertEquals on lists also checks order, so the screen must keep the back end's order:
        // the seed table order, filtered by type.
        assertEquals(storeNames(s -> s.get("HotelTypeId").getAsString().equals("5000")), names(adapter.getList()));
        assertEquals(" OUR CITY PHARMACY", a.getSupportActionBar().getTitle().toString());

        // Index 1 needs at least two type 5000 stores in the seed, or get throws. A null
        // convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(1, null, list);
        RestaurantsObject store = adapter.getList().get(1);
        assertEquals(store.HotelName, ((TextView) row.findViewById(R.id.txtHotelName)).getText().toString());
        // The click goes to card_view inside the row. Robolectric records the started intent
        // instead of opening the next screen.
        row.findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainMenusActivity.class.getName(), next.getComponent().getClassName());
        // The key here is hotelTypeId with a lower-case h, unlike the HotelTypeId extra the screen
        // was started with.
        assertEquals("5000", next.getStringExtra("hotelTypeId"));
        assertEquals(store.HotelId, pref("HotelId"));
        // The store name is saved upper-cased, while HotelId is saved as the back end sent it.
        assertEquals(store.HotelName.toUpperCase(), pref("HotelName"));
    }

    /** An area lists only the back end's stores of that area and type. */
    @Test
    public void exploreListsTheStoresOfTheArea() {
        ExploreRestaurantList a = explore("1");
        ListView list = a.findViewById(R.id.list_restaurants);
        waitFor("stores", () -> list.getAdapter().getCount() > 0);
        // Both conditions mirror the back end's ExploreByArea filter. The type is always 5000
        // because explore sends no other.
        assertEquals(storeNames(s -> s.get("AreaId").getAsString().equals("1")
                        && s.get("HotelTypeId").getAsString().equals("5000")),
                names(((ExploreRestaurantAdapter) list.getAdapter()).getList()));
        assertEquals(View.GONE, a.findViewById(R.id.txtNotAvailable).getVisibility());
    }

    /** A type or area without stores shows the screen's own empty message. */
    @Test
    public void noStoresShowTheEmptyMessage() {
        logIn(newMobile());
        // Type 9999 and area 3 are expected to have no stores in the seed. Each screen shows its
        // message only after its empty answer arrives, hence the waits.
        Activity type = storeType("9999");
        waitFor("coming soon", () -> type.findViewById(R.id.txtComingSoon).getVisibility() == View.VISIBLE);
        Activity area = explore("3");
        waitFor("not available", () -> area.findViewById(R.id.txtNotAvailable).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) area.findViewById(R.id.list_restaurants)).getAdapter().getCount());
    }

    /** The dashboard asks to rate the delivered order; the ratings and remark make it reviewed, and it is not asked again. */
    @Test
    public void dashboardPromptRatesTheDeliveredOrder() {
        String mobile = newMobile();
        String orderId = deliveredOrder(mobile);
        Robolectric.buildActivity(HomeActivity.class).setup();
        rate(waitForPrompt(), orderId, mobile, 3, 4);

        // After the review, a fresh dashboard must not ask again; promptAfterSettling gives it up
        // to 1.5 seconds to do so.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(promptAfterSettling());
    }

    /** The store list asks too; once reviewed, the back end offers the order no more, even with the app's flag unset. */
    @Test
    public void storeListPromptRatesTheDeliveredOrder() {
        String mobile = newMobile();
        String orderId = deliveredOrder(mobile);
        storeType("5000");
        rate(waitForPrompt(), orderId, mobile, 0, 2);

        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        // With the app's isDailog flag cleared, a missing prompt below points to the back end.
        // There, SubmitReview moved the order to status 6, and ReviewOrder offers only orders with
        // status 4.
        prefs.setBoolean("isDailog", false);
        prefs.closeDB();
        storeType("5000");
        assertNull(promptAfterSettling());
    }

    /** No prompt on either screen while the customer's only order is not delivered. */
    @Test
    public void noPromptWithoutADeliveredOrder() {
        String mobile = newMobile();
        // A new order is stored with status 1, so ReviewOrder answers code 201 and neither screen
        // has an order to offer.
        placeOrder(logIn(mobile), mobile);
        Robolectric.buildActivity(HomeActivity.class).setup();
        storeType("5000");
        assertNull(promptAfterSettling());
    }

    private static RestaurantTypeActivity storeType(String typeId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RestaurantTypeActivity.class)
                .putExtra("HotelTypeId", typeId).putExtra("HotelType", "City Pharmacy");
        return Robolectric.buildActivity(RestaurantTypeActivity.class, i).setup().get();
    }

    private static ExploreRestaurantList explore(String areaId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExploreRestaurantList.class)
                .putExtra("areaid", areaId).putExtra("HotelTypeId", "5000");
        return Robolectric.buildActivity(ExploreRestaurantList.class, i).setup().get();
    }

    private static List<String> storeNames(Predicate<JsonObject> which) {
        return Backend.rows("stores").stream().filter(which).map(s -> s.get("HotelName").getAsString())
                .collect(Collectors.toList());
    }

    private static List<String> names(List<RestaurantsObject> stores) {
        return stores.stream().map(s -> s.HotelName).collect(Collectors.toList());
    }

    /** Places an order the way CheckoutActivityNew does; returns its id. */
    private static String placeOrder(String customerId, String mobile) {
        AddOrderObject o = new AddOrderObject();
        // One line of 2 at 27.00 gives the 54.00 sent as TotalAmount. The back end also copies
        // HotelId into providerHotelId.
        o.OrderDetailString = "[{\"ItemId\":\"1101\",\"ItemName\":\"Paracetamol 500 mg, 10 tablets\","
                + "\"Quantity\":\"2\",\"Price\":\"27.00\"}]";
        o.customerid = customerId;
        o.HotelId = "101";
        o.Mobile = mobile;
        o.AddressId = o.PackageID = o.PackageQuentity = o.ExpectedDeliveryDate = "";
        o.PaymentParams = o.Extra = o.OrderSpecification = "";
        o.TotalAmount = "54.00";
        String id = OrderServices.AddOrder(o);
        // The back end's AddOrder answers "0" when it finds no customer or no usable order lines,
        // so any other value is the new order's id.
        assertNotEquals("0", id);
        return id;
    }

    private static String deliveredOrder(String mobile) {
        String id = placeOrder(logIn(mobile), mobile);
        // Status "4" is Delivered. setStatus answers false for an unknown id; otherwise it also
        // stamps a new ModifiedDate, which ReviewOrder uses to pick the latest delivered order.
        assertTrue(Backend.setStatus(id, "4"));
        return id;
    }

    private static AlertDialog prompt() {
        // A dialog counts as the prompt only while it is showing and holds smile_rating_one. The
        // first such dialog is returned, and the cast expects it to be an AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.smile_rating_one) != null) return (AlertDialog) d;
        }
        return null;
    }

    private static AlertDialog waitForPrompt() {
        waitFor("review prompt", () -> prompt() != null);
        return prompt();
    }

    /** Lets the screens' calls finish (the in-process back end answers within milliseconds). */
    private static AlertDialog promptAfterSettling() {
        // Stops when a prompt appears or 1500 ms pass. A wrong prompt therefore fails the caller's
        // assertNull at once, but its absence is only shown for that window.
        long end = System.currentTimeMillis() + 1500;
        waitFor("settling", () -> prompt() != null || System.currentTimeMillis() > end);
        return prompt();
    }

    /** Picks two faces (child 0..4) and a remark, submits, and checks the back end's order and review. */
    private static void rate(AlertDialog d, String orderId, String mobile, int hotelFace, int deliveryFace) {
        // The back end numbers orders as "ORD" plus the id, so this ties the prompt to this order.
        assertEquals("ORD" + orderId, ((TextView) d.findViewById(R.id.txtOrderId)).getText().toString());
        ((ViewGroup) d.findViewById(R.id.smile_rating_one)).getChildAt(hotelFace).performClick();
        ((ViewGroup) d.findViewById(R.id.smile_rating_two)).getChildAt(deliveryFace).performClick();
        ((EditText) d.findViewById(R.id.feedbackText)).setText("Quick delivery");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Review submitted successfully.");
        // orders lists newest first, so get(0) is this order only because the fresh customer has
        // no other; "6" means Reviewed.
        assertEquals("6", Backend.orders(mobile).get(0).get("isStatus").getAsString());
        JsonObject review = Backend.rows("reviews").stream()
                .filter(r -> r.get("OrderId").getAsString().equals(orderId)).findFirst().get();
        assertEquals(String.valueOf(hotelFace + 1), review.get("HotelRating").getAsString());
        assertEquals(String.valueOf(deliveryFace + 1), review.get("DeliveryRating").getAsString());
        assertEquals("Quick delivery", review.get("Remark").getAsString());
    }
}
