/*
 * Robolectric tests drive the prescription screens end to end: uploading with a cropped image, the
 * upload form's checks, the latest and past tabs, the single list, and the details screen with its
 * confirm and cancel actions. Each test logs in a fresh mobile number and acts on real views. It
 * then polls with waitFor until background loads land, and reads the result back from the back
 * end's prescriptions table. prescription() posts an upload straight over HttpUtility so the list
 * and detail tests start from a known row. prescriptions() filters and reverses that table so
 * index 0 is the newest. openDetails() reaches the details screen through a list row click, so the
 * screen gets the same extras the app builds.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanridor.greenpluspharmacy.activities.MyPrescripitionActivityOldAndNew;
import com.lanridor.greenpluspharmacy.activities.MyPrescriptionDetailsActivity;
import com.lanridor.greenpluspharmacy.activities.MyPrescriptionsActivity;
import com.lanridor.greenpluspharmacy.activities.UploadPrescriptionActivity;
import com.lanridor.greenpluspharmacy.fragment.MyOldPrescriptionFragment;
import com.lanridor.greenpluspharmacy.fragment.MyPrescriptionFragment;
import com.lanridor.greenpluspharmacy.objects.MyPrescriptionObject;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pharmacy.backend.Backend;

public class PrescriptionTest extends AppTest {

    /**
     * Directory under Backend.filesDir() where stored prescription images are looked up; the
     * upload test resolves the saved Image1 name against it, and the details test writes its image
     * here so it can be loaded by its file name.
     */
    private static final File FOLDER = new File(Backend.filesDir(), "assets/PrescriptionImg");

    /** Store and default address load, an image goes through the cropper and FTP, submit stores it. */
    @Test
    public void uploadWithCroppedImage() throws IOException {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        // Saving an address first makes the upload screen show the customer's name instead of "No
        // address available", which the next wait relies on.
        AddressServices.AddAdrress(customerId, mobile, "Asha Patil", "Home", "12", "Gangapur Lane", "College Road",
                "Nashik", "422005");
        UploadPrescriptionActivity upload = Robolectric.setupActivity(UploadPrescriptionActivity.class);
        Spinner stores = upload.findViewById(R.id.spStore);
        waitFor("stores and address", () -> stores.getAdapter() != null
                && text(upload, R.id.txtCustomerName).equals("Asha Patil"));
        // Two stores are expected; index 1 is the Gangapur Road store, whose id 102 is asserted on
        // the stored row below.
        assertEquals(2, stores.getAdapter().getCount());
        stores.setSelection(1, false);
        waitFor("the store's details", () -> text(upload, R.id.txtArea).equals("Gangapur Road"));

        click(upload, R.id.imgPrescription1);
        // Tapping the first image slot starts the cropper for a result; the captured intent is
        // reused so the result is matched to the same request.
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        File photo = jpeg(new File(upload.getCacheDir(), "photo.jpg"));
        // The real cropper is only created, with the photo's file uri added as its source;
        // whatever result code and intent it has set by then are handed back to the upload screen.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, new Intent(crop.intent)
                .putExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE, Uri.fromFile(photo))).create().get();
        shadowOf(upload).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imgDelete1).getVisibility());
        // The upload screen shows a dialog while the image goes over FTP; its closing marks the
        // end of the transfer.
        waitFor("the FTP upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) upload.findViewById(R.id.edtDoctorName)).setText("Dr. Kulkarni");
        ((EditText) upload.findViewById(R.id.edtDoctorContactNo)).setText("9800000001");
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Prescription Uploaded Successfully.");
        assertTrue(upload.isFinishing());

        JsonObject p = prescriptions(customerId).get(0);
        assertEquals("Waiting for confirmation", p.get("Status").getAsString());
        assertEquals("Dr. Kulkarni", p.get("DoctorName").getAsString());
        // 102 is the id of the store picked at index 1, not the first one.
        assertEquals(102, p.get("StoreId").getAsInt());
        // Only the first slot was filled, so the second image is stored as "NA".
        assertEquals("NA", p.get("Image2").getAsString());
        File stored = new File(FOLDER, p.get("Image1").getAsString());
        // The stored name must be "Pres1_" plus digits plus ".jpg", e.g. "Pres1_1700.jpg"; the
        // name is also the failure message.
        assertTrue(stored.getName(), stored.getName().matches("Pres1_\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(stored.getPath());
        // 61 by 83 are the sizes jpeg() writes, so the image reached storage at its full size
        // after the cropper and FTP.
        assertEquals(61, image.getWidth());
        assertEquals(83, image.getHeight());
    }

    /**
     * Upload's checks in order: doctor, mobile, address, image; nothing is sent until all hold.
     * Offline no store loads; a picked file that is gone, or one FTP fails to take, is no image.
     */
    @Test
    public void uploadChecksDoctorMobileAddressAndImage() throws IOException {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        // Going offline before the screen opens means no store list loads; the previous network
        // state is kept to restore it.
        NetworkInfo online = network(null);
        // With no stores loaded, the store check fires before any of the form's own checks.
        click(Robolectric.setupActivity(UploadPrescriptionActivity.class), R.id.btnUploadPrescription);
        waitForToast("No stores available.");
        network(online);
        UploadPrescriptionActivity upload = Robolectric.setupActivity(UploadPrescriptionActivity.class);
        // No address was saved for this customer, so the placeholder name is what marks the
        // address load as done.
        waitFor("stores and address", () -> ((Spinner) upload.findViewById(R.id.spStore)).getAdapter() != null
                && text(upload, R.id.txtCustomerName).equals("No address available"));
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Enter doctor name.");
        ((EditText) upload.findViewById(R.id.edtDoctorName)).setText("Dr. Kulkarni");
        EditText mobileField = upload.findViewById(R.id.edtMobileNumber);
        // Five digits fail the mobile check; the real number is entered next so only the address
        // check remains.
        mobileField.setText("98000");
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Enter correct mobile number.");
        mobileField.setText(mobile);
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Please select address.");

        click(upload, R.id.txtChangeAddress);
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // Stands in for the address picker's answer: a name and an address_id, which satisfies the
        // address check.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Asha Patil")
                .putExtra("address_id", "1"));
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Upload prescription image.");

        // A file that does not exist is handed over as the crop result; the image check must still
        // fail.
        pick(upload, new File(upload.getCacheDir(), "gone.jpg"));
        // Resetting toasts keeps waitForToast from matching the identical toast already shown.
        ShadowToast.reset();
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Upload prescription image.");

        // Port 1 makes the FTP upload fail; the old value is restored in finally so later tests
        // reach the real server.
        String port = System.getProperty("ftp.port");
        System.setProperty("ftp.port", "1");
        try {
            pick(upload, jpeg(new File(upload.getCacheDir(), "photo.jpg")));
            waitFor("the failed upload", () -> !ShadowDialog.getLatestDialog().isShowing());
            // The short sleep after the dialog closes lets any late result of the failed upload
            // arrive before the next click.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("ftp.port", port);
        }
        ShadowToast.reset();
        click(upload, R.id.btnUploadPrescription);
        waitForToast("Upload prescription image.");
        // None of the failed attempts may have posted a prescription.
        assertTrue(prescriptions(customerId).isEmpty());
    }

    /** Hands the file to the screen as the cropper's result for the first image. */
    private static void pick(UploadPrescriptionActivity upload, File file) {
        // Uses the first image slot and answers its crop request directly with
        // CROP_IMAGE_EXTRA_RESULT, skipping the real cropper.
        click(upload, R.id.imgPrescription1);
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
    }

    /** The upload shows in the latest tab; once completed it moves to the past tab, whose row opens the details. */
    @Test
    public void latestThenPastTab() {
        String mobile = newMobile();
        // An empty Image1 means the row has no picture; only the list and status matter here.
        int id = prescription(mobile, logIn(mobile), "");
        ActivityController<MyPrescripitionActivityOldAndNew> screen =
                Robolectric.buildActivity(MyPrescripitionActivityOldAndNew.class).setup();
        // page() waits until each tab's fragment has a view, since the pager creates them
        // asynchronously.
        View latest = page(screen.get(), MyPrescriptionFragment.class);
        View past = page(screen.get(), MyOldPrescriptionFragment.class);
        // Each tab is checked against the other: the latest tab shows one row while the past tab
        // shows its empty layout.
        waitFor("the latest list", () -> count(latest) == 1 && shows(past, R.id.lyt_comingsoon));
        // Rows show the id with a "PRE" prefix, e.g. id 7 becomes "PRE7".
        assertEquals("PRE" + id, text(row(latest, 0), R.id.txtPresNo));

        Backend.setPrescriptionStatus(id, "Completed");
        // Pausing and resuming makes the tabs load again, picking up the status change.
        screen.pause().resume();
        waitFor("the past list", () -> count(past) == 1 && shows(latest, R.id.lyt_comingsoon));
        View row = row(past, 0);
        assertEquals("Completed", text(row, R.id.txtStatus));
        row.performClick();
        // waitForStarted returns the intent the row click started; its extra carries the clicked
        // prescription object.
        Intent details = waitForStarted(screen.get());
        assertEquals(MyPrescriptionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, ((MyPrescriptionObject) details.getSerializableExtra("myPresObj")).PrescriptionId);

        // Recreated (a turn of the device), the pages the system restores load again.
        screen.recreate();
        // After recreate the old views belong to the destroyed activity, so the restored page is
        // looked up again.
        View pastAgain = page(screen.get(), MyOldPrescriptionFragment.class);
        waitFor("the past list again", () -> count(pastAgain) == 1);
    }

    /**
     * The single list shows its own empty message, then the prescription once there is one;
     * left and resumed while a load runs, no spinner stays up.
     */
    @Test
    public void singleListEmptyThenFilled() {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        ActivityController<MyPrescriptionsActivity> screen;
        synchronized (Backend.class) { // holds the back end's answers, so the first load still runs
            screen = Robolectric.buildActivity(MyPrescriptionsActivity.class).setup();
            // Pausing and resuming while the lock is held means the screen resumes with its first
            // load still pending.
            screen.pause().resume();
        }
        View root = screen.get().getWindow().getDecorView();
        waitFor("the empty message", () -> shows(root, R.id.lyt_comingsoon));
        // Every dialog that was shown must be closed, so no progress dialog is left over from the
        // interrupted load.
        waitFor("no spinner", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // With no rows the list itself is hidden, not just empty.
        assertEquals(View.GONE, root.findViewById(R.id.rv_MyPrescriptions).getVisibility());

        int id = prescription(mobile, customerId, "");
        screen.pause().resume();
        // count() returns -1 for a hidden list, so 1 also proves the list became visible again.
        waitFor("the list", () -> count(root) == 1 && !shows(root, R.id.lyt_comingsoon));
        assertEquals("PRE" + id, text(row(root, 0), R.id.txtPresNo));
    }

    /** Images from FilePath, the store's items and total, then cash on delivery confirms it. */
    @Test
    public void detailsShowImagesItemsAndConfirmCashOnDelivery() throws IOException {
        String mobile = newMobile();
        // A nanoTime name keeps runs apart and follows the "Pres1_" form the upload produces.
        File image = jpeg(new File(FOLDER, "Pres1_" + System.nanoTime() + ".jpg"));
        int id = prescription(mobile, logIn(mobile), image.getName());
        // Two items at 30 plus one at 85 give 2×30 + 85 = 145, the total asserted below.
        Backend.addPrescriptionItem(id, "Paracetamol 500", 2, 30);
        Backend.addPrescriptionItem(id, "Cough syrup", 1, 85);
        MyPrescriptionDetailsActivity details = openDetails();
        waitFor("the items", () -> count(details.getWindow().getDecorView()) == 2);
        assertEquals(details.getString(R.string.rupee) + " 145",
                text(details.findViewById(R.id.lytAmount), R.id.txtTotalAmount));
        // Image2 was posted empty, so the second image slot is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.imgPrescription2).getVisibility());
        ImageView shown = details.findViewById(R.id.imgPrescription1);
        waitFor("the prescription image", () -> { // Picasso hands its results over after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A bitmap 61 wide is the one decoded from the jpeg() file, so it tells the loaded
            // image apart from any other drawable.
            return shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 61;
        });

        click(details, R.id.btnPlaceOrder);
        // The positive button on the confirm dialog places the cash on delivery order.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the screen to close", details::isFinishing);
        // The customer id is looked up from the mobile because logIn's return value was not kept
        // here.
        JsonObject p = prescriptions(Backend.customerIdFor(mobile)).get(0);
        assertEquals(1, p.get("IsConfirmed").getAsInt());
        assertEquals("Confirmed", p.get("Status").getAsString());
    }

    /** A waiting prescription offers nothing to do; a priced one is cancelled only on Yes. */
    @Test
    public void cancelOnlyAfterPricingAndOnYes() {
        String mobile = newMobile();
        String customerId = logIn(mobile);
        int id = prescription(mobile, customerId, "");
        MyPrescriptionDetailsActivity waiting = openDetails();
        // Without items the amount block stays hidden; that is the sign the empty item load has
        // finished.
        waitFor("the empty items", () -> !shows(waiting.getWindow().getDecorView(), R.id.lytAmount));
        assertEquals(View.GONE, waiting.findViewById(R.id.btnPlaceOrder).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.txtCancelOrder).getVisibility());

        // Once an item is priced, the cancel action appears on a freshly opened details screen.
        Backend.addPrescriptionItem(id, "Paracetamol 500", 1, 30);
        MyPrescriptionDetailsActivity details = openDetails();
        waitFor("the items", () -> count(details.getWindow().getDecorView()) == 1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtCancelOrder).getVisibility());
        click(details, R.id.txtCancelOrder);
        // No must leave the row as it was, still "Confirmed".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Confirmed", prescriptions(customerId).get(0).get("Status").getAsString());
        click(details, R.id.txtCancelOrder);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the screen to close", details::isFinishing);
        JsonObject p = prescriptions(customerId).get(0);
        assertEquals("Cancelled", p.get("Status").getAsString());
        // Cancelling sets IsConfirmed to 2, while the cash on delivery confirm sets it to 1.
        assertEquals(2, p.get("IsConfirmed").getAsInt());
    }

    /** Posts UploadPrescription as the upload screen does (store 101); returns the new prescription's id. */
    private static int prescription(String mobile, String customerId, String image1) {
        try {
            // Map.of rejects null values, so fields the upload leaves blank are sent as empty
            // strings.
            HttpUtility.sendPostRequest(WebserviceUtils.UploadPrescription, Map.of("CustomerId", customerId,
                    "StoreId", "101", "MobileNo", mobile, "DoctorName", "Dr. Kulkarni", "DoctorMobileNo", "",
                    "DeliveryAddress", "", "Image1", image1, "Image2", "", "Image3", ""));
            // The response is read before disconnecting; its content is not checked, the stored
            // row is.
            HttpUtility.readMultipleLinesRespone();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        HttpUtility.disconnect();
        // The row just posted is the newest, so it is index 0 of prescriptions().
        return prescriptions(customerId).get(0).get("PrescriptionId").getAsInt();
    }

    /** The customer's prescriptions on the back end, newest first. */
    private static List<JsonObject> prescriptions(String customerId) {
        // Copying into a new list lets removeIf and reverse work on the copy only.
        List<JsonObject> mine = new ArrayList<>(Backend.rows("prescriptions"));
        mine.removeIf(p -> !p.get("CustomerId").getAsString().equals(customerId));
        // Reversing puts the last stored row first, giving newest-first order when rows come back
        // in insertion order.
        Collections.reverse(mine);
        return mine;
    }

    /** Opens the newest prescription's details the way the app does: a row of MyPrescriptionsActivity. */
    private static MyPrescriptionDetailsActivity openDetails() {
        MyPrescriptionsActivity list = Robolectric.setupActivity(MyPrescriptionsActivity.class);
        View root = list.getWindow().getDecorView();
        // count() > 0 also requires the list to be visible, so a hidden empty list keeps the wait
        // going.
        waitFor("the list", () -> count(root) > 0);
        row(root, 0).performClick();
        // The details screen is built from the exact intent the row click started.
        return Robolectric.buildActivity(MyPrescriptionDetailsActivity.class, waitForStarted(list)).setup().get();
    }

    /**
     * Clicks one button of the newest alert dialog, then idles the main looper so the work the
     * click posts runs before the caller checks.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File jpeg(File file) throws IOException {
        // A solid 61 by 83 image; the size is what the upload and details tests assert on.
        Bitmap bitmap = Bitmap.createBitmap(61, 83, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        // JPEG data starts with the byte 0xFF, so this shows the compressed image was actually
        // written.
        assertEquals((byte) 0xFF, Files.readAllBytes(file.toPath())[0]);
        return file;
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand its result out; when several fragments match,
        // the last one with a view wins.
        View[] view = new View[1];
        waitFor("the " + type.getSimpleName() + " page", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.rv_MyPrescriptions);
        // The prescription lists use rv_MyPrescriptions; the details screen's item list is
        // rvProducts.
        return list != null ? list : root.findViewById(R.id.rvProducts);
    }

    private static int count(View root) {
        RecyclerView.Adapter<?> adapter = list(root).getAdapter();
        // Returns -1 when there is no adapter or the list is hidden, so callers can tell "not
        // shown" apart from zero rows.
        return adapter == null || list(root).getVisibility() != View.VISIBLE ? -1 : adapter.getItemCount();
    }

    /** Binds one row through the list's own adapter, as the RecyclerView would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View root, int position) {
        RecyclerView list = list(root);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly gives a row without laying the RecyclerView out;
        // clicks on it reach the adapter's own listeners.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static boolean shows(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
