/*
 * Drives sign-in and sign-up through LoginActivity, RegisterActivity and VerifyOTPActivity against
 * the back end that runs in this JVM. Numbers are registered either through LoginServices directly
 * or through the register form. Backend.codeFor and customerIdFor then supply the current code or
 * the expected id. Results that depend on a back-end call are polled with waitForStarted or
 * waitForToast. Refusals the form makes before any call are read from ShadowToast right away.
 * prefs() opens the "GreenPlusPharmacy" preferences, where the tests expect the app to write the
 * profile and login keys.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanridor.greenpluspharmacy.activities.DashboardActivity;
import com.lanridor.greenpluspharmacy.activities.LoginActivity;
import com.lanridor.greenpluspharmacy.activities.RegisterActivity;
import com.lanridor.greenpluspharmacy.activities.VerifyOTPActivity;
import com.lanridor.greenpluspharmacy.webcalls.LoginServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pharmacy.backend.Backend;

public class LoginTest extends AppTest {

    @Test
    public void unknownNumberGoesToRegister() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtMobile)).setText(newMobile());
        click(login, R.id.btnLogin);
        Intent next = waitForStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesToDashboard() {
        // With a stored login, LoginActivity starts DashboardActivity during setup, with no click,
        // so no wait is needed.
        logIn(newMobile());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty and short numbers are refused; a known number goes to VerifyOTP and stores the profile. */
    @Test
    public void knownNumberGoesToVerifyWithProfileStored() {
        String mobile = newMobile();
        LoginServices.SignUpFunction("Ravi Kulkarni", "ravi@example.com", mobile, "device");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An empty field, and then the five-digit "98765", are refused before any call: the toast
        // is already there and no activity has started.
        click(login, R.id.btnLogin);
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtMobile, "98765");
        click(login, R.id.btnLogin);
        assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The number was signed up at the start, so the lookup finds it; the name and e-mail read
        // later come from that sign-up.
        type(login, R.id.edtMobile, mobile);
        click(login, R.id.btnLogin);
        Intent next = waitForStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mob_no"));
        assertEquals("Ravi Kulkarni", prefs().getString("usereName", null));
        assertEquals("ravi@example.com", prefs().getString("userEmail", null));
    }

    /** The register link opens the form, which names the first bad field and calls nothing. */
    @Test
    public void registerFormChecksItsFields() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.txtRegister);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Each case breaks one field, in the order name, mobile, email, with the fields before it
        // valid, and expects only that field's toast.
        String[][] cases = {
                {"", "9876543210", "a@b.com", "Please enter full name."},
                {"Asha", "98765", "a@b.com", "Please enter valid mobile number."},
                {"Asha", "9876543210", "asha.example.com", "Please enter valid Email address."}};
        for (String[] c : cases) {
            fillRegister(reg, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Idling first lets anything queued run, so the null check covers late starts too.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    /** A new number goes on to VerifyOTP with mob_no; the same number again is refused. */
    @Test
    public void signUpOnceThenAlreadyRegistered() {
        String mobile = newMobile();
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(reg, "Meera Joshi", mobile, "meera@example.com");
        Intent next = waitForStarted(reg);
        assertEquals(VerifyOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mob_no"));
        // Once the form's sign-up has gone through, the back end holds a customer id for the
        // number.
        assertNotNull(Backend.customerIdFor(mobile));

        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(again, "Meera Joshi", mobile, "meera@example.com");
        // The second attempt is refused only after the back-end call returns, which is why the
        // toast is polled rather than read at once.
        waitForToast("You have already registered with this mobile number.");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** A wrong code is refused; the right one stores the login and opens the dashboard. */
    @Test
    public void verifyRefusesWrongCodeAndStoresLogin() {
        String mobile = newMobile();
        LoginServices.SignUpFunction("Asha Patil", "asha@example.com", mobile, "device");
        VerifyOTPActivity verify = startVerify(mobile);
        String code = Backend.codeFor(mobile);
        // The wrong code is "1234", or "4321" when the issued code happens to be "1234", so it
        // never matches.
        enterCode(verify, code.equals("1234") ? "4321" : "1234");
        waitForToast("It seems you have entered an incorrect verification code.");
        assertNull(shadowOf(verify).getNextStartedActivity());

        enterCode(verify, code);
        Intent next = waitForStarted(verify);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("isLogging", false));
        assertEquals(mobile, prefs().getString("mobileNo", null));
        // The stored customerid must be the id the back end gave this number.
        assertEquals(Backend.customerIdFor(mobile), prefs().getString("customerid", null));
    }

    /** Resend shows only after 30 s, and a click has the back end issue a new code. */
    @Test
    public void resendAfterThirtySecondsIssuesNewCode() {
        String mobile = newMobile();
        LoginServices.SignUpFunction("Asha Patil", "asha@example.com", mobile, "device");
        VerifyOTPActivity verify = startVerify(mobile);
        View resend = verify.findViewById(R.id.txtresend);
        // This is virtual time on the main looper: after 20 s the resend link is still hidden, and
        // after 31 s in total it shows, which puts the 30 s switch between the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, resend.getVisibility());

        String old = Backend.codeFor(mobile);
        resend.performClick();
        // The resend call finishes off the main thread, so the back end's code is polled until it
        // differs from the old one.
        waitFor("a new code", () -> !old.equals(Backend.codeFor(mobile)));
        assertNotEquals(old, Backend.codeFor(mobile));
    }

    private static VerifyOTPActivity startVerify(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyOTPActivity.class);
        // The mob_no extra is the number whose code VerifyOTPActivity checks.
        return Robolectric.buildActivity(VerifyOTPActivity.class, intent.putExtra("mob_no", mobile)).setup().get();
    }

    private static void enterCode(Activity a, String code) {
        int[] boxes = {R.id.etotp1, R.id.etotp2, R.id.etotp3, R.id.etotp4};
        // Puts one character of the code in each of the four boxes; a code shorter than four
        // characters would throw here.
        for (int i = 0; i < 4; i++) type(a, boxes[i], code.substring(i, i + 1));
        click(a, R.id.btnDone);
    }

    private static void fillRegister(Activity a, String name, String mobile, String email) {
        type(a, R.id.edtName, name);
        type(a, R.id.edtMobile, mobile);
        type(a, R.id.edtEmail, email);
        click(a, R.id.txtJoin);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static SharedPreferences prefs() {
        // The app's profile and login keys are expected in this private file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GreenPlusPharmacy", Context.MODE_PRIVATE);
    }
}
