/*
 * Robolectric tests of the address flow: adding and deleting addresses from the account screen,
 * choosing an address during checkout, and the checks on the add form. Screens are driven by hand.
 * An activity is built from the intent another one started, its result is fed back with
 * receiveResult, and Backend.rows("addresses") is counted to confirm what was stored. The shared
 * helper addAddress fills and saves the add form for the Nashik city, then checks the new last row
 * of the list. A spinner is found by id: spinnerState holds cities and spinnerCity holds areas.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.lanridor.greenpluspharmacy.activities.AddAddressActivity;
import com.lanridor.greenpluspharmacy.activities.AddressListActivity;
import com.lanridor.greenpluspharmacy.activities.MyAccountActivity;
import com.lanridor.greenpluspharmacy.activities.UploadPrescriptionActivity;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import pharmacy.backend.Backend;

public class AddressTest extends AppTest {

    /** From My account, add two addresses through AddAddressActivity, delete one from its row menu. */
    @Test
    public void addTwoAndDeleteOneFromMyAccount() {
        // The customer id returned by the login is used to count only this customer's stored
        // addresses.
        String customerId = logIn(newMobile());
        MyAccountActivity account = Robolectric.setupActivity(MyAccountActivity.class);
        click(account, R.id.rlMyAddress);
        // The list is built from the intent the account screen started, so it gets the same extras
        // a real launch would.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, waitForStarted(account))
                .setup().get();
        waitFor("the empty message", () -> list.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        // The last argument is the row count expected after each save: 1, then 2.
        addAddress(list, "Asha Patil", "12", "College Road", 1);
        addAddress(list, "Ravi Patil", "7B", "Nashik Road", 2);
        ListView rows = list.findViewById(R.id.listAddress);
        assertEquals(View.GONE, list.findViewById(R.id.txtEmpty).getVisibility());
        // Two saves must leave exactly two back-end rows for this customer.
        assertEquals(2, Backend.rows("addresses").stream()
                .filter(a -> a.get("CustomerId").getAsString().equals(customerId)).count());

        // The second row is deleted and the first row's name is kept, to check afterwards that the
        // right row went.
        View row = rows.getAdapter().getView(1, null, rows);
        String kept = text(rows.getAdapter().getView(0, null, rows), R.id.txt_name);
        row.findViewById(R.id.img_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the delete item, which stands in for
        // a tap on the menu entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_delete));
        waitForToast("Address deleted.");
        // The adapter drops from two rows to one only after the list is fetched again.
        waitFor("the list to reload", () -> rows.getAdapter().getCount() == 1);
        assertEquals(kept, text(rows.getAdapter().getView(0, null, rows), R.id.txt_name));
        assertEquals(1, Backend.rows("addresses").stream()
                .filter(a -> a.get("CustomerId").getAsString().equals(customerId)).count());
    }

    /** Opened by Upload for request 100 with isCheckout, a row click hands the address back. */
    @Test
    public void checkoutRowClickReturnsTheAddress() {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        // Saved straight through the service with area "College Road" and city "Nashik".
        // AddAdrress sends the area as City and the city as State, which is why the extras below
        // expect City "College Road" and State "Nashik".
        AddressServices.AddAdrress(customerId, mobile, "Asha Patil", "Office", "4", "MG Road", "College Road",
                "Nashik", "422005");
        UploadPrescriptionActivity upload = Robolectric.setupActivity(UploadPrescriptionActivity.class);
        // The upload screen shows the customer's default address once it loads, so the name
        // appears only after the fetch.
        waitFor("the default address", () -> text(upload, R.id.txtCustomerName).equals("Asha Patil"));
        click(upload, R.id.txtChangeAddress);
        ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
        // 100 is the request code the upload screen uses to ask the list for an address.
        assertEquals(100, started.requestCode);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started.intent).setup().get();
        ListView rows = list.findViewById(R.id.listAddress);
        waitFor("the address", () -> rows.getAdapter().getCount() == 1);
        // In checkout mode each row shows the go arrow.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_go).getVisibility());

        // The item click on row 0 must finish the list with RESULT_OK and the address in the
        // extras.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        String addressId = Backend.rows("addresses").stream()
                .filter(a -> a.get("CustomerId").getAsString().equals(customerId))
                .findFirst().get().get("AddressId").getAsString();
        String[] keys = {"address_type", "name", "address1", "address2", "City", "State", "Zip", "address_id"};
        String[] values = {"Office", "Asha Patil", "4", "MG Road", "College Road", "Nashik", "422005", addressId};
        // The key is passed as the assertion message, so a failure names the extra that differs.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], result.getStringExtra(keys[i]));
        // Hands the list's result back to the upload screen as if the system had delivered it.
        shadowOf(upload).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The screen joins City and State with " , ", so "College Road" and "Nashik" become
        // "College Road , Nashik".
        assertEquals("College Road , Nashik", text(upload, R.id.txtAddress2));
    }

    /** AddAddressActivity's checks: empty fields show their errors, then city and area must be chosen; nothing is saved. */
    @Test
    public void addAddressChecksFieldsCityAndArea() {
        String customerId = logIn(newMobile());
        AddAddressActivity add = Robolectric.setupActivity(AddAddressActivity.class);
        Spinner city = add.findViewById(R.id.spinnerState);
        // The city spinner gets its adapter only after the cities load, so the test waits for it.
        waitFor("the cities", () -> city.getAdapter() != null);
        ((EditText) add.findViewById(R.id.txtUserName)).setText("");
        ((EditText) add.findViewById(R.id.txtZip)).setText("4220");
        click(add, R.id.btnSave);
        assertEquals("Please enter name", String.valueOf(((TextInputLayout) add.findViewById(R.id.userName)).getError()));
        assertEquals("Please enter zip code", String.valueOf(((TextInputLayout) add.findViewById(R.id.zip)).getError()));
        // With the text errors shown, the city still at position 0 ("Select City") gives this
        // toast.
        waitForToast("Please select city.");

        // Offline, the chosen city's areas never load: Save asks for the area.
        NetworkInfo online = network(null);
        // Choosing a city starts the area fetch, which offline reports no connection instead.
        city.setSelection(1, false);
        waitForToast("Check Internet Connection...!");
        click(add, R.id.btnSave);
        // Since no areas arrived, the area spinner has nothing chosen and Save asks for it.
        waitForToast("Please select area.");
        network(online);
        ShadowToast.reset();
        // Going back to 0 and idling before picking 1 again makes it a real change of selection;
        // setting the same position again would not fire the spinner's listener, and the areas
        // would not reload.
        city.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        city.setSelection(1, false);
        Spinner area = add.findViewById(R.id.spinnerCity);
        // More than one entry means real areas arrived after the "Select Area" header.
        waitFor("the areas", () -> area.getAdapter() != null && area.getAdapter().getCount() > 1);
        click(add, R.id.btnSave);
        // The area is still at its header position 0, so Save is refused again.
        waitForToast("Please select area.");
        assertFalse(add.isFinishing());
        // None of the refused saves may have stored a row for this customer.
        assertTrue(Backend.rows("addresses").stream()
                .noneMatch(a -> a.get("CustomerId").getAsString().equals(customerId)));
    }

    /** Adds one address through the list's add button and AddAddressActivity, and hands the result back. */
    private static void addAddress(AddressListActivity list, String name, String flat, String areaName, int count) {
        click(list, R.id.btnAddAddress);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The add screen is built from the list's started intent, so its result can be passed back
        // to the list.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, started.intent).setup().get();
        Spinner city = add.findViewById(R.id.spinnerState);
        waitFor("the cities", () -> city.getAdapter() != null);
        // Position 0 is the "Select City" header that getAllCity places first.
        assertEquals("Select City", city.getAdapter().getItem(0));
        city.setSelection(indexOf(city, "Nashik"), false);
        Spinner area = add.findViewById(R.id.spinnerCity);
        waitFor("the areas", () -> area.getAdapter() != null && area.getAdapter().getCount() > 1);
        // indexOf fails the test at once if the area is not offered for Nashik.
        area.setSelection(indexOf(area, areaName), false);
        ((EditText) add.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) add.findViewById(R.id.txtFlatNo)).setText(flat);
        ((EditText) add.findViewById(R.id.txtStreetNo)).setText("Gangapur Lane");
        ((EditText) add.findViewById(R.id.txtZip)).setText("422005");
        // The Home radio button sets the type that the row later shows as "Home".
        click(add, R.id.radioHome);
        click(add, R.id.btnSave);
        // The screen finishes only after the save succeeds, so isFinishing is the signal to wait
        // for.
        waitFor("the address to be saved", add::isFinishing);
        // The list gets the add screen's own result code and intent, which is what makes it
        // reload.
        shadowOf(list).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView rows = list.findViewById(R.id.listAddress);
        waitFor("the list to reload", () -> rows.getAdapter().getCount() == count);
        // The check expects the new address to be the last row, at position count - 1.
        View row = rows.getAdapter().getView(count - 1, null, rows);
        assertEquals(name, text(row, R.id.txt_name));
        // The row shows the area and the city joined by ", ", e.g. "Nashik Road, Nashik".
        assertEquals(areaName + ", Nashik", text(row, R.id.txt_city_state));
        assertEquals("Home", text(row, R.id.txt_addressType));
    }

    /**
     * Searches the spinner's adapter by equals and returns the first matching position.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) return i;
        }
        // Failing with the missing item's name makes a wrong area or city list easy to spot.
        throw new AssertionError(item + " not offered");
    }
}
