package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.webcalls.LoginServices;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import pharmacy.backend.Backend;

/**
 * Shared ground of the app's tests: the back-end replacement runs in this JVM, the app's worker
 * threads run for real, and what they post to the main thread runs while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicLong NEXT_MOBILE = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static {
        Backend.start();
    }

    /** A mobile number no other test has used in this run. */
    protected static String newMobile() {
        return "9" + String.format("%09d", NEXT_MOBILE.incrementAndGet() % 1000000000L);
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent waitForStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String pref(String key) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        String value = prefs.getString(key);
        prefs.closeDB();
        return value;
    }

    /** Sets the active network, null taking it away; returns the one there was. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return was;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /**
     * Registers a customer on the back end through the app's own calls and stores the login the
     * way VerifyOTPActivity and RegisterActivity do. Returns the customer id.
     */
    protected static String logIn(String mobile) {
        LoginServices.SignUpFunction("Asha Patil", "asha@example.com", mobile, "device");
        String customerId = LoginServices.VerificationFunction(mobile, Backend.codeFor(mobile));
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        prefs.setBoolean("isLogging", true);
        prefs.setString("mobileNo", mobile);
        prefs.setString("customerid", customerId);
        prefs.setString("usereName", "Asha Patil");
        prefs.setString("userEmail", "asha@example.com");
        prefs.closeDB();
        return customerId;
    }
}
