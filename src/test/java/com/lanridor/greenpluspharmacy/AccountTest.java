/*
 * Robolectric tests of the account screen, logout, the home tabs and notifications. They build on
 * helpers inherited from AppTest, such as newMobile, logIn, click, text and the waitFor variants.
 * Each test logs in with a number from newMobile, builds activities with Robolectric and checks
 * what they show or which activity they start. The notification test also places an order through
 * OrderServices.AddOrder, so the back end has a notice to return. The waits poll until a condition
 * holds, because the screens load their data after setup.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanridor.greenpluspharmacy.activities.AddressListActivity;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.activities.LoginActivity;
import com.lanridor.greenpluspharmacy.activities.MyAccountActivity;
import com.lanridor.greenpluspharmacy.activities.MyNotifications;
import com.lanridor.greenpluspharmacy.activities.OrderListActivity;
import com.lanridor.greenpluspharmacy.fragment.DashboardFragment;
import com.lanridor.greenpluspharmacy.fragment.ExploreFragment;
import com.lanridor.greenpluspharmacy.fragment.MyAccountFragment;
import com.lanridor.greenpluspharmacy.objects.AddOrderObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTest {

    /** The account screen shows the stored profile and its links open their screens. */
    @Test
    public void accountShowsProfileAndOpensLinks() {
        // The same number is used for the login and the expected phone text, so the two must
        // match.
        String mobile = newMobile();
        logIn(mobile);
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        assertEquals("Asha Patil", text(account, R.id.txtName));
        // The screen prefixes the stored number with "+91 ", so a number 9800000000 is expected as
        // "+91 9800000000".
        assertEquals("+91 " + mobile, text(account, R.id.txtPhoneNo));
        // Each pair holds a clickable view id and the activity class its click must start.
        Object[][] links = {{R.id.rlMyAddress, AddressListActivity.class},
                {R.id.rlMyOrders, OrderListActivity.class}, {R.id.rlMyNotification, MyNotifications.class}};
        for (Object[] link : links) {
            click(account, (Integer) link[0]);
            // getNextStartedActivity takes the oldest started intent off the queue, so each
            // click's intent is checked separately, in click order.
            assertEquals(((Class<?>) link[1]).getName(),
                    shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Logout (after its confirmation) goes to LoginActivity, which then asks for a number again. */
    @Test
    public void logoutForgetsTheLogin() {
        logIn(newMobile());
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        click(account, R.id.rlLogout);
        // The latest dialog is the logout confirmation; nothing leaves the account screen until
        // its positive button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(account).getComponent().getClassName());
        // The default is true, so this passes only if isLogging has been stored as false, not
        // merely left absent.
        assertFalse(LoginTest.prefs().getBoolean("isLogging", true));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // A fresh LoginActivity starts no other screen and shows the mobile field, so the earlier
        // login is no longer honoured.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.edtMobile).isShown());
    }

    /** Home opens on the dashboard and each tab shows its fragment. */
    @Test
    public void homeTabsShowTheirFragments() {
        logIn(newMobile());
        // The controller is kept, not just the activity, because the second loop calls recreate on
        // it.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        // Right after setup, before any click, the container must already hold the dashboard
        // fragment.
        assertTrue(shown(home) instanceof DashboardFragment);
        Object[][] tabs = {{R.id.btnTabExplore, ExploreFragment.class},
                {R.id.btnTabAccount, MyAccountFragment.class}, {R.id.btnTabHome, DashboardFragment.class}};
        for (Object[] tab : tabs) {
            click(home, (Integer) tab[0]);
            // Polled rather than asserted at once, since the tab's fragment swap may complete
            // after the click returns.
            waitFor("the tab's fragment", () -> ((Class<?>) tab[1]).isInstance(shown(home)));
            assertTrue(shown(home).isResumed());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytTabs).getVisibility());

        // Recreated (a turn of the device) on each tab, the system restores that tab's fragment.
        for (Object[] tab : tabs) {
            click(screen.get(), (Integer) tab[0]);
            waitFor("the tab's fragment", () -> ((Class<?>) tab[1]).isInstance(shown(screen.get())));
            screen.recreate();
            // After recreation the test waits until the container holds a resumed fragment again
            // before moving on to the next tab.
            waitFor("the screen back", () -> shown(screen.get()) != null && shown(screen.get()).isResumed());
        }
    }

    /** A fresh customer sees the empty message; after an order is placed the list shows its notice. */
    @Test
    public void notificationsShowWhatTheBackEndSent() {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        MyNotifications empty = Robolectric.setupActivity(MyNotifications.class);
        // A customer just created has no notifications, so the empty message must appear.
        waitFor("the empty message", () -> empty.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        AddOrderObject order = new AddOrderObject();
        // Only the item detail, customer id and mobile are set; the other order fields are left
        // unset.
        order.OrderDetailString = "[{\"ItemId\":\"1101\",\"ItemName\":\"Paracetamol 500 mg, 10 tablets\","
                + "\"Quantity\":\"2\",\"Price\":\"27.00\"}]";
        order.customerid = customerId;
        order.Mobile = mobile;
        // The returned text is the new order id and is used below to find the order number in the
        // notice.
        String orderId = OrderServices.AddOrder(order);

        MyNotifications screen = Robolectric.setupActivity(MyNotifications.class);
        ListView list = screen.findViewById(R.id.listNotifications);
        // The screen is built after the order, so it loads the notice; the count must be exactly
        // one.
        waitFor("a notification", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.txtEmpty).getVisibility());
        // The row is built straight from the adapter with no recycled view, so its text can be
        // read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Order placed", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The message must name the order as "ORD" followed by its id, e.g. "ORD57" for id 57.
        assertTrue(((TextView) row.findViewById(R.id.txtMessage)).getText().toString().contains("ORD" + orderId));
    }

    /**
     * Returns whatever fragment is in homeContainer right now, or null while none is attached.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }
}
