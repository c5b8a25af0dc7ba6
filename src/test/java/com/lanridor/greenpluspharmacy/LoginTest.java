package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanridor.greenpluspharmacy.activities.DashboardActivity;
import com.lanridor.greenpluspharmacy.activities.LoginActivity;
import com.lanridor.greenpluspharmacy.activities.RegisterActivity;
import com.lanridor.greenpluspharmacy.activities.VerifyOTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        logIn(newMobile());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
