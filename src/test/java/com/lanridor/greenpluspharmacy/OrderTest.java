/*
 * Follows an order from checkout through payment to the order list. checkout() sets up the
 * customer, address and store, and addToCart writes cart rows straight into the app's local
 * database. place() presses Place Order and waits for PaymentActivity. Cash on delivery is payment
 * row 0; online payment is row 1, run by payOnline, which replays the gateway form over HTTP and
 * hands the redirect to the web view's client. Results are checked on screen and in the back end's
 * orders, orderItems, payments and gateway rows. The mobile field links Backend.orders lookups to
 * the customer made by the latest checkout() call.
 */
package com.lanridor.greenpluspharmacy;

import static com.lanridor.greenpluspharmacy.ShoppingTest.row;
import static com.lanridor.greenpluspharmacy.ShoppingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanridor.greenpluspharmacy.activities.CheckoutActivityNew;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.MyOrderDetails;
import com.lanridor.greenpluspharmacy.activities.OrderComplete;
import com.lanridor.greenpluspharmacy.activities.OrderListActivity;
import com.lanridor.greenpluspharmacy.activities.PaymentActivity;
import com.lanridor.greenpluspharmacy.adapter.MyOrdersAdapter;
import com.lanridor.greenpluspharmacy.data.DataManager;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.lanridor.greenpluspharmacy.payments.FailActivity;
import com.lanridor.greenpluspharmacy.payments.PayumoneyActivity;
import com.lanridor.greenpluspharmacy.payments.SuccessActivity;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pharmacy.backend.Backend;

public class OrderTest extends AppTest {
    /**
     * Set by checkout() and null until then; tests that read Backend.orders(mobile) rely on having
     * called it first.
     */
    private String mobile;

    /** Checkout shows the cart and default address, places the order; cash on delivery completes it. */
    @Test
    public void checkoutPlacesOrderAndCashOnDeliveryCompletes() {
        CheckoutActivityNew checkout = checkout();
        ListView rows = checkout.findViewById(R.id.listViewCheckout);
        // Each quantity shows as "n\t x", in the order addToCart inserted the rows: 2 of 1101,
        // then 1 of 1102.
        assertEquals(List.of("2\t x", "1\t x"), texts(rows, R.id.txtQty));
        ListAdapter adapter = rows.getAdapter();
        // Row 0's view goes back in as the reused view for position 1, so the adapter must rebind
        // it to 1102's quantity rather than keep 1101's.
        View scrolled = adapter.getView(1, adapter.getView(0, null, rows), rows);
        assertEquals("1\t x", text(scrolled, R.id.txtQty));
        // Built from the AddAdrress arguments: "Flat 4" and "MG Road" on one line, then "College
        // Road, Nashik", then the pin 422005.
        assertEquals("Flat 4 MG Road\nCollege Road, Nashik\n422005", text(checkout, R.id.txtAddress));
        // 2 × 27.00 + 1 × 85.50 = 54.00 + 85.50 = 139.5.
        assertEquals("Total : \u20B9 139.5", text(checkout, R.id.txtTotal));

        Intent pay = place(checkout);
        String orderId = pay.getStringExtra("orderid");
        // get(0) is safe to read as this order because the customer is new and has placed only
        // this one.
        JsonObject order = Backend.orders(mobile).get(0);
        assertEquals(orderId, order.get("OrderId").getAsString());
        assertEquals("139.5", order.get("TotalAmount").getAsString());
        // Each item row of the order becomes "ItemId xQuantity", in the back end's row order.
        assertEquals(List.of("1101 x2", "1102 x1"), orderItems(orderId));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        ListView modes = payment.findViewById(R.id.listViewPaymentModes);
        // Row 0 completes the order without a gateway and must leave the local cart empty.
        modes.performItemClick(row(modes, 0), 0, 0);
        Intent done = shadowOf(payment).getNextStartedActivity();
        assertEquals(OrderComplete.class.getName(), done.getComponent().getClassName());
        assertEquals(List.of(), ShoppingTest.cart());

        OrderComplete complete = Robolectric.buildActivity(OrderComplete.class, done).setup().get();
        assertEquals("Your Order Number " + orderId, text(complete, R.id.order_id));
        click(complete, R.id.btn_chk_order_status);
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        // A fresh OrderComplete is built from the same intent so that the second button is pressed
        // on a screen nothing has been clicked on yet.
        complete = Robolectric.buildActivity(OrderComplete.class, done).setup().get();
        click(complete, R.id.btn_countinue_shopping);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty cart and a missing address are refused before anything is sent. */
    @Test
    public void checkoutNeedsItemsAndAddress() {
        logIn(newMobile());
        ShoppingTest.choose("101");
        CheckoutActivityNew empty = Robolectric.setupActivity(CheckoutActivityNew.class);
        // Store 101 is chosen but the cart is empty and no address is saved; the wait ends once
        // the address load reports none.
        waitFor("no address", () -> text(empty, R.id.txtCustomerName).equals("No address available"));
        click(empty, R.id.btnPlaceOrder);
        assertEquals("Your cart is empty.", ShadowToast.getTextOfLatestToast());

        // With one item in the cart, the next refusal must be the address one, and no activity may
        // start.
        addToCart("1101", "27.00", 1);
        CheckoutActivityNew noAddress = Robolectric.setupActivity(CheckoutActivityNew.class);
        waitFor("no address", () -> text(noAddress, R.id.txtCustomerName).equals("No address available"));
        click(noAddress, R.id.btnPlaceOrder);
        assertEquals("Please select delivery address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noAddress).getNextStartedActivity());
    }

    /** Unpaid at the gateway records the failure and shows FailActivity; retry and cancel. */
    @Config(shadows = PostRecordingWebView.class)
    @Test
    public void onlineUnpaidGoesToFailThenRetryOrHome() throws Exception {
        String orderId = place(checkout()).getStringExtra("orderid");
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        // The name holds & and the e-mail holds +, so the gateway row must show that both survived
        // form encoding unchanged.
        prefs.setString("usereName", "Asha & Raj");
        prefs.setString("userEmail", "asha+orders@example.com");
        prefs.closeDB();
        Intent fail = payOnline(orderId);
        JsonObject form = last(Backend.rows("gateway"));
        assertEquals("Asha & Raj", form.get("firstname").getAsString());
        assertEquals("asha+orders@example.com", form.get("email").getAsString());
        // Without setGatewayPaid(true), the gateway leaves the order unpaid, so this run must end
        // at FailActivity and add a "Failure" payment row for the order, from "Order".
        assertEquals(FailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(orderId, fail.getStringExtra("orderid"));
        JsonObject payment = last(Backend.payments());
        assertEquals(orderId, payment.get("OrderId").getAsString());
        assertEquals("Failure", payment.get("status").getAsString());
        assertEquals("Order", payment.get("OrderFrom").getAsString());

        FailActivity failed = Robolectric.buildActivity(FailActivity.class, fail).setup().get();
        // Repayment must reopen PayumoneyActivity with the same orderid and orderFrom "Order"; a
        // fresh FailActivity is then built to check cancel.
        click(failed, R.id.btnRepayment);
        Intent retry = shadowOf(failed).getNextStartedActivity();
        assertEquals(PayumoneyActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(orderId, retry.getStringExtra("orderid"));
        assertEquals("Order", retry.getStringExtra("orderFrom"));
        failed = Robolectric.buildActivity(FailActivity.class, fail).setup().get();
        click(failed, R.id.btnCancel);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paid at the gateway records the success and goes SuccessActivity -> OrderComplete for the order. */
    @Config(shadows = PostRecordingWebView.class)
    @Test
    public void onlinePaidGoesToSuccessThenComplete() throws Exception {
        String orderId = place(checkout()).getStringExtra("orderid");
        Intent success;
        // The paid flag lives in the back end and persists between tests, so the finally block
        // sets it back to false even when payOnline throws.
        Backend.setGatewayPaid(true);
        try {
            success = payOnline(orderId);
        } finally {
            Backend.setGatewayPaid(false);
        }
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(orderId, success.getStringExtra("orderid"));
        // last() takes the newest payment row, which is the one this payment wrote.
        assertEquals("Success", last(Backend.payments()).get("status").getAsString());

        SuccessActivity paid = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        click(paid, R.id.btnContinue);
        Intent done = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderComplete.class.getName(), done.getComponent().getClassName());
        assertEquals(orderId, done.getStringExtra("orderid"));
    }

    /** No orders yet says so; the placed order shows waiting, its details list its items; cancel once only. */
    @Test
    public void myOrdersStatusDetailsAndCancel() throws Exception {
        CheckoutActivityNew checkout = checkout();
        // Built before the order is placed, so the new customer's list must show the no-orders
        // layout.
        OrderListActivity none = Robolectric.setupActivity(OrderListActivity.class);
        waitFor("no orders", () -> none.findViewById(R.id.noOrdersLayout).getVisibility() == View.VISIBLE);
        String orderId = place(checkout).getStringExtra("orderid");

        OrderListActivity orders = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders.findViewById(R.id.listViewOrders);
        waitFor("orders", () -> list.getAdapter() != null);
        // The list shows the order id with the prefix "ORD".
        assertEquals(List.of("OrderId: ORD" + orderId), texts(list, R.id.tvForOrderIdRowMyOrderList));
        assertEquals(List.of("Waiting for confirmation"), texts(list, R.id.tvForStatus));
        list.performItemClick(row(list, 0), 0, 0);
        MyOrderDetails details = Robolectric.buildActivity(MyOrderDetails.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("Waiting for confirmation", text(details, R.id.txtOrderStatus));
        ListView items = details.findViewById(R.id.listOrderItems);
        waitFor("items", () -> items.getAdapter() != null);
        // Each line is the item name, its quantity and its amount: 2 × 27.00 = 54.00 for 1101, and
        // 1 × 85.50 = 85.50 for 1102.
        assertEquals(List.of("Item 1101\nQty: 2   \u20B954.00", "Item 1102\nQty: 1   \u20B985.50"), texts(items, android.R.id.text1));

        // Nothing in the app calls MyOrdersAdapter.CancelOrder; it is driven as the adapter has it.
        Method cancel = MyOrdersAdapter.class.getDeclaredMethod("CancelOrder", int.class);
        cancel.setAccessible(true);
        // The id is passed as an int; the cancel result comes back asynchronously, so the row's
        // final status is polled.
        cancel.invoke(list.getAdapter(), Integer.parseInt(orderId));
        waitFor("cancelled", () -> List.of("Order Cancelled").equals(texts(list, R.id.tvOrderStatusFinal)));
        // After the cancel, the back end must hold isStatus "5" for the order.
        assertEquals("5", Backend.orders(mobile).get(0).get("isStatus").getAsString());
        // A second cancel of the same order must be refused with the "Failed !" toast.
        cancel.invoke(list.getAdapter(), Integer.parseInt(orderId));
        waitForToast("Failed !");
    }

    /** A fresh customer with an address, store 101 chosen, two items in the cart, at checkout. */
    private CheckoutActivityNew checkout() {
        // Stored in the field so later Backend.orders lookups find this customer.
        mobile = newMobile();
        String customerId = logIn(mobile);
        // AddAdrress must report success; the wait below then confirms that checkout loaded this
        // address as the default.
        assertTrue(AddressServices.AddAdrress(customerId, mobile, "Asha Patil", "Home", "Flat 4", "MG Road",
                "College Road", "Nashik", "422005"));
        ShoppingTest.choose("101");
        addToCart("1101", "27.00", 2);
        addToCart("1102", "85.50", 1);
        CheckoutActivityNew checkout = Robolectric.setupActivity(CheckoutActivityNew.class);
        waitFor("address", () -> text(checkout, R.id.txtCustomerName).equals("Asha Patil"));
        return checkout;
    }

    /**
     * Placing the order goes through the back end off the main thread, so the next screen is
     * waited for.
     */
    private static Intent place(CheckoutActivityNew checkout) {
        click(checkout, R.id.btnPlaceOrder);
        Intent pay = waitForStarted(checkout);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /**
     * Pays online: the gateway page is played by posting PayumoneyActivity's form to the gateway
     * stand-in and handing the address it redirects to to the web view's client. Returns the next screen.
     */
    private static Intent payOnline(String orderId) throws Exception {
        // An amount of "139.5" matches the two-item cart total that checkout() sets up.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderid", orderId).putExtra("amount", "139.5")).setup().get();
        ListView modes = payment.findViewById(R.id.listViewPaymentModes);
        // Row 1 is online payment, which must open PayumoneyActivity.
        modes.performItemClick(row(modes, 1), 1, 1);
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        assertEquals(PayumoneyActivity.class.getName(), gateway.getComponent().getClassName());
        // url is cleared first, so the check below proves this PayumoneyActivity posted its form
        // during setup.
        PostRecordingWebView.url = null;
        PayumoneyActivity payu = Robolectric.buildActivity(PayumoneyActivity.class, gateway).setup().get();
        WebView web = payu.findViewById(R.id.webView1);
        assertEquals(WebserviceUtils.PaymentUrl, PostRecordingWebView.url);

        HttpURLConnection post = (HttpURLConnection) new URL(PostRecordingWebView.url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(PostRecordingWebView.data);
        assertEquals(302, post.getResponseCode());
        String location = post.getHeaderField("Location");
        post.disconnect();
        // Calls the client's onPageFinished with the redirect target, as if the page had loaded
        // there; whatever the client starts in response is then returned by waitForStarted.
        shadowOf(web).getWebViewClient().onPageFinished(web, location);
        return waitForStarted(payu);
    }

    /** ShadowWebView leaves postUrl to the (inert) provider; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * These fields are static, so they are shared by every web view and every test; payOnline
         * clears url before each use.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Records the form instead of loading it, so the web view itself sends nothing.
            PostRecordingWebView.url = url;
            PostRecordingWebView.data = data;
        }
    }

    /**
     * Writes a cart row through DataManager directly; rate and discountRate are both the given
     * price, and hotelID "101" matches the store that choose("101") selects.
     */
    private static void addToCart(String itemId, String price, int quantity) {
        MyCartData item = new MyCartData();
        item.cartID = "1";
        item.itemID = itemId;
        item.itemName = "Item " + itemId;
        item.rate = price;
        item.discountRate = price;
        item.hotelID = "101";
        item.imagePath = "";
        item.quantity = quantity;
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        data.open();
        data.insertProductToCart(item);
        data.close();
    }

    /**
     * Scans every orderItems row and keeps the back end's order for rows whose OrderId matches.
     */
    private static List<String> orderItems(String orderId) {
        List<String> out = new ArrayList<>();
        for (JsonObject i : Backend.rows("orderItems")) {
            if (i.get("OrderId").getAsString().equals(orderId))
                out.add(i.get("ItemId").getAsString() + " x" + i.get("Quantity").getAsString());
        }
        return out;
    }

    /**
     * Throws on an empty list, because the index would be -1.
     */
    private static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }
}
