/*
 * Shows one prescription order received in the launching Intent under "myPresObj". setData fills
 * the header, the prescription images and a status tracker from that object, and GetProductsAsync
 * then fetches the order's items over HTTP to fill the product list and totals. The Place Order
 * button and the Cancel text both go through changeStatus, which asks for confirmation and runs
 * ConfirmOrderAsync with code 1 or 2; a 200 reply closes the screen. The network helpers leave the
 * raw reply in mResponse or statusResponse, and onPostExecute reads these fields rather than the
 * task result. Both tasks share the single progress dialog held in pDialog1.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.PrescriptionItemsAdpater;
import com.lanridor.greenpluspharmacy.objects.MyPrescriptionObject;
import com.lanridor.greenpluspharmacy.parser.ChangePrescriptionStatusParser;
import com.lanridor.greenpluspharmacy.parser.PrescriptionItemsParser;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

public class MyPrescriptionDetailsActivity extends BaseActivity {

    private TextView txtTimeDate, txtPresOrderNo, txtDoctorName, txtCustomerName, txtCancelOrder, tvForStatus;
    private TextView txtMobileNumber, txtAddress, txtTotalAmount, txtDeliveryCharges, txtPaybleAmount;
    private ImageView imgPrescription1, imgPrescription2, imgPrescription3;
    /**
     * Raw JSON reply from the product request, written on the background thread and parsed in
     * onPostExecute. It is never cleared, so a failed request leaves it as it was, which is null
     * on the first run.
     */
    private String mResponse;
    private LinearLayout rlProducts, lytAmount;
    private RecyclerView rvProducts;
    private PrescriptionItemsParser prescriptionItemsParser;
    /**
     * Holds the dialog most recently shown, and hideProgressDialog dismisses whatever is stored
     * here.
     */
    private ProgressDialog pDialog1;
    private MyPrescriptionObject myPrescriptionObject;
    private ImageView ivForStartRowMyOrdersList, ivForMiddleRowMyOrdersList, ivForEndRowMyOrdersList, ivForOrderCancelledMyOrdersList;
    private LinearLayout llForOrderStatusRowMyOrdersList, llForOrderCancelledRowMyOrdersList;
    private Animation animSideDown;
    /**
     * Raw reply from the status change request. Like mResponse, it keeps its old value when a
     * request fails.
     */
    private String statusResponse;
    private ChangePrescriptionStatusParser changePrescriptionStatusParser;
    private Button btnPlaceOrder;
    private ImageView ivBack;
    private LinearLayout lytCOD;
    private TextView tvOrderStatusFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prescription_details);

        // Loaded before setData, because setData starts this animation on the three tracker icons.
        animSideDown = AnimationUtils.loadAnimation(this, R.anim.scale);

        getIds();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent i = getIntent();
        // setData dereferences Status and the three Image fields, so the extra must be present and
        // these fields non-null.
        myPrescriptionObject = (MyPrescriptionObject) i.getSerializableExtra("myPresObj");
        setData(myPrescriptionObject);
        // Items are fetched only when isNetworkAvailable reports a connection. Otherwise only a
        // toast appears, and the product list and amount rows keep their layout defaults.
        if (isNetworkAvailable()) {
            new GetProductsAsync().execute();
        } else
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends orderStatus 1, the same value setData reads from IsConfirmed to show the
                // cash-on-delivery block.
                changeStatus("Are you sure? Proceed with cash on delivery.", 1);
            }
        });
        txtCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends orderStatus 2, the value setData treats as a cancelled IsConfirmed state.
                changeStatus("Are you sure to cancel order?", 2);
            }
        });

    }


    /**
     * Applies visibility in layered passes: first images marked "NA", then IsConfirmed, then
     * Status. A later pass can override an earlier one, so IsConfirmed 1 with Status "Cancelled"
     * shows both the COD block and the cancelled row. Status comparisons are exact and
     * case-sensitive; note the lowercase "in transit".
     */
    private void setData(MyPrescriptionObject myPrescriptionObject1) {
        txtTimeDate.setText(myPrescriptionObject1.OrderDate);
        txtPresOrderNo.setText("Order Number: " + myPrescriptionObject1.PresOrderNumber);
        txtDoctorName.setText("Prefered Doctor: " + myPrescriptionObject1.DoctorName);
        txtCustomerName.setText(myPrescriptionObject1.CustomerName);
        txtMobileNumber.setText("(" + myPrescriptionObject1.Mobile + ")");
        txtAddress.setText(myPrescriptionObject1.DeliveryAddress);

        // Only the displayed text is uppercased, and the comparisons below still use the original
        // value.
        tvForStatus.setText(myPrescriptionObject1.Status.toUpperCase());
        ivForStartRowMyOrdersList.startAnimation(animSideDown);
        ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        ivForEndRowMyOrdersList.startAnimation(animSideDown);
        // "NA" marks a missing image and hides its view. The Picasso loads below still run for all
        // three images.
        if (myPrescriptionObject1.Image1.equals("NA")) {
            imgPrescription1.setVisibility(View.GONE);
        }
        if (myPrescriptionObject1.Image2.equals("NA")) {
            imgPrescription2.setVisibility(View.GONE);
        }
        if (myPrescriptionObject1.Image3.equals("NA")) {
            imgPrescription3.setVisibility(View.GONE);
        }

        // IsConfirmed 1 removes both action controls and shows the COD block. IsConfirmed 2 also
        // swaps the tracker row for the cancelled row.
        if (myPrescriptionObject1.IsConfirmed == 1) {
            btnPlaceOrder.setVisibility(View.GONE);
            txtCancelOrder.setVisibility(View.GONE);
            lytCOD.setVisibility(View.VISIBLE);
        } else if (myPrescriptionObject1.IsConfirmed == 2) {
            btnPlaceOrder.setVisibility(View.GONE);
            txtCancelOrder.setVisibility(View.GONE);
            lytCOD.setVisibility(View.GONE);
            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_cancel);
            tvOrderStatusFinal.setText("Order Cancelled");
        }

        // The image URL is FilePath followed by the stored image name, for example FilePath +
        // "a.jpg". The placeholder stays if the load fails.
        Picasso.with(this)
                .load(WebserviceUtils.FilePath + myPrescriptionObject1.Image1)
                .placeholder(R.drawable.unavailable)
                .into(imgPrescription1);
        Picasso.with(this)
                .load(WebserviceUtils.FilePath + myPrescriptionObject1.Image2)
                .placeholder(R.drawable.unavailable)
                .into(imgPrescription2);
        Picasso.with(this)
                .load(WebserviceUtils.FilePath + myPrescriptionObject1.Image3)
                .placeholder(R.drawable.unavailable)
                .into(imgPrescription3);
        // "Cancelled" and "Completed" replace the three-step tracker with a single icon row. Any
        // other status keeps the tracker and lights icons according to progress.
        if (myPrescriptionObject1.Status.equals("Cancelled")) {
            btnPlaceOrder.setVisibility(View.GONE);
            txtCancelOrder.setVisibility(View.GONE);

            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);

            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);

            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_cancel);
            tvOrderStatusFinal.setText("Order Cancelled");
        } else if (myPrescriptionObject1.Status.equals("Completed")) {
            btnPlaceOrder.setVisibility(View.GONE);
            txtCancelOrder.setVisibility(View.GONE);

            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);

            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);

            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_tick);
            tvOrderStatusFinal.setText("Order Completed");
            tvOrderStatusFinal.setTextColor(getResources().getColor(R.color.green));
        } else {
            // A status that matches none of the checks below leaves the tracker visible, with its
            // icons at their layout defaults.
            llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            if (myPrescriptionObject1.Status.equals("Waiting for confirmation")) {
                btnPlaceOrder.setVisibility(View.GONE);
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                txtCancelOrder.setVisibility(View.GONE);
            }

            // "Confirmed" leaves the action controls as the IsConfirmed pass set them, so Place
            // Order and Cancel can still be shown here.
            if (myPrescriptionObject1.Status.equals("Confirmed")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
            }
            // In transit lights the first two steps, and Delivered below lights all three.
            if (myPrescriptionObject1.Status.equals("in transit")) {
                btnPlaceOrder.setVisibility(View.GONE);
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);
                txtCancelOrder.setVisibility(View.GONE);
            }
            if (myPrescriptionObject1.Status.equals("Delivered")) {
                btnPlaceOrder.setVisibility(View.GONE);
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);
                txtCancelOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before setData and before the listeners in onCreate. It also gives the product
     * RecyclerView a vertical list layout with dividers.
     */
    private void getIds() {
        txtTimeDate = findViewById(R.id.txtTimeDate);
        txtPresOrderNo = findViewById(R.id.txtPresOrderNo);
        txtCancelOrder = findViewById(R.id.txtCancelOrder);
        tvForStatus = findViewById(R.id.tvForStatus);
        txtDoctorName = findViewById(R.id.txtDoctorName);
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        txtAddress = findViewById(R.id.txtAddress);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtDeliveryCharges = findViewById(R.id.txtDeliveryCharges);
        txtPaybleAmount = findViewById(R.id.txtPaybleAmount);
        imgPrescription1 = findViewById(R.id.imgPrescription1);
        imgPrescription2 = findViewById(R.id.imgPrescription2);
        imgPrescription3 = findViewById(R.id.imgPrescription3);
        rlProducts = findViewById(R.id.rlProducts);
        lytAmount = findViewById(R.id.lytAmount);
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
        ivForStartRowMyOrdersList = findViewById(R.id.ivForStartRowMyOrdersList);
        ivForMiddleRowMyOrdersList = findViewById(R.id.ivForMiddleRowMyOrdersList);
        ivForEndRowMyOrdersList = findViewById(R.id.ivForEndRowMyOrdersList);
        llForOrderStatusRowMyOrdersList = findViewById(R.id.llForOrderStatusRowMyOrdersList);
        llForOrderCancelledRowMyOrdersList = findViewById(R.id.llForOrderCancelledRowMyOrdersList);
        ivForOrderCancelledMyOrdersList = findViewById(R.id.ivForOrderCancelledMyOrdersList);
        tvOrderStatusFinal = findViewById(R.id.tvOrderStatusFinal);
        ivBack = findViewById(R.id.ivBack);
        lytCOD = findViewById(R.id.lytCOD);
        rvProducts = findViewById(R.id.rvProducts);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        rvProducts.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    /**
     * Runs on GetProductsAsync's worker thread. It posts PrescriptionId to the
     * GetPrescriptionItems endpoint and keeps only the first line of the reply, storing it in
     * mResponse before disconnecting and returning. The caller ignores the return value and reads
     * mResponse.
     */
    private String getProducts() {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("PrescriptionId", String.valueOf(myPrescriptionObject.PrescriptionId));
            System.out.println("params" + params);
            HttpUtility.sendPostRequest(WebserviceUtils.GetPrescriptionItems, params);

            String[] response = HttpUtility.readMultipleLinesRespone();
            for (String line : response) {
                if (response.length > 0) {
                    mResponse = line;
                    System.out.println("prescription_products_response" + mResponse);
                    HttpUtility.disconnect();
                    return mResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("prescription_products_Exception: " + e.getMessage());

        }
        // Reached only when the reply is empty or an IOException was thrown. A successful read
        // disconnects and returns above.
        HttpUtility.disconnect();

        return mResponse;
    }

    /**
     * Method to show progress dailog
     */

    private void showProgressDialog() {
        //show the progress dialog
        pDialog1 = ProgressDialog.show(MyPrescriptionDetailsActivity.this, null, null, true);
        pDialog1.setContentView(R.layout.progress_dialog);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Method to hide progress dailog
     */

    private void hideProgressDialog() {
        //stop the progress dialog

        pDialog1.dismiss();
    }

    /**
     * Loads the order's item list. doInBackground returns null, so onPostExecute parses the shared
     * mResponse field instead of its result argument.
     */
    private class GetProductsAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getProducts();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show dialog
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Gson returns null for a null string, so a request that never stored a reply falls
            // through to the final else branch.
            prescriptionItemsParser = gson.fromJson(mResponse, PrescriptionItemsParser.class);
            if (prescriptionItemsParser != null) {
                // On 200 the list and amounts appear. Total and payable both show TotalAmount with
                // the rupee symbol in front.
                if (prescriptionItemsParser.StatusCode == 200) {
                    rlProducts.setVisibility(View.VISIBLE);
                    lytAmount.setVisibility(View.VISIBLE);
                    txtTotalAmount.setText(getString(R.string.rupee) + " " + prescriptionItemsParser.TotalAmount);

                    txtPaybleAmount.setText(getString(R.string.rupee) + " " + prescriptionItemsParser.TotalAmount);
                    // set the adapter object to the Recyclerview
                    PrescriptionItemsAdpater adapter = new PrescriptionItemsAdpater(MyPrescriptionDetailsActivity.this, prescriptionItemsParser);
                    rvProducts.setAdapter(adapter);

                } else {
                    // Without a valid item list, Place Order is hidden as well, so cash on
                    // delivery cannot be chosen.
                    rlProducts.setVisibility(View.GONE);
                    lytAmount.setVisibility(View.GONE);
                    btnPlaceOrder.setVisibility(View.GONE);
                }
            } else {
                rlProducts.setVisibility(View.GONE);
                lytAmount.setVisibility(View.GONE);
                btnPlaceOrder.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Runs on ConfirmOrderAsync's worker thread. It posts PrescriptionId and the given orderStatus
     * to ChangePrescriptionStatus and stores the first reply line in statusResponse. After an
     * IOException it disconnects and returns whatever statusResponse held before.
     */
    private String confirmOrder(int orderstatus) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("PrescriptionId", String.valueOf(myPrescriptionObject.PrescriptionId));
            params.put("orderStatus", String.valueOf(orderstatus));

            System.out.println("params" + params);
            HttpUtility.sendPostRequest(WebserviceUtils.ChangePrescriptionStatus, params);

            String[] response = HttpUtility.readMultipleLinesRespone();
            for (String line : response) {
                if (response.length > 0) {
                    statusResponse = line;
                    System.out.println("prescription_status_response" + statusResponse);
                    HttpUtility.disconnect();
                    return statusResponse;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("prescription_status_Exception: " + e.getMessage());

        }

        HttpUtility.disconnect();

        return statusResponse;
    }

    /**
     * Asks for confirmation before changing status. isComplete is final so the Yes listener can
     * pass it to ConfirmOrderAsync, and the connection is checked only after Yes is pressed. No
     * just closes the dialog.
     */
    private void changeStatus(String msg, final int isComplete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Change Status");
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isNetworkAvailable()) {
                    new ConfirmOrderAsync(isComplete).execute();
                } else
                    Toast.makeText(MyPrescriptionDetailsActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Carries the status code (1 or 2) from changeStatus to confirmOrder.
     */
    private class ConfirmOrderAsync extends AsyncTask<String, Void, String> {
        int orderstatus;

        public ConfirmOrderAsync(int orderstatus) {
            this.orderstatus = orderstatus;
        }

        @Override
        protected String doInBackground(String... strings) {
            confirmOrder(orderstatus);
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show dialog
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            hideProgressDialog();

            Gson gson = new Gson();
            // Parses the shared statusResponse field, not the task result, which is always null.
            changePrescriptionStatusParser = gson.fromJson(statusResponse, ChangePrescriptionStatusParser.class);

            if (changePrescriptionStatusParser != null) {
                if (changePrescriptionStatusParser.StatusCode == 200) {
                    // On 200 the screen closes and the server Message is shown. The "" + prefix
                    // turns a null Message into the text "null" instead of throwing.
                    finish();
                    Toast.makeText(MyPrescriptionDetailsActivity.this, "" + changePrescriptionStatusParser.Message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyPrescriptionDetailsActivity.this, "" + changePrescriptionStatusParser.Message, Toast.LENGTH_SHORT).show();
                }
            } else {
                // no parsable response, so there is no server message to show
                Toast.makeText(MyPrescriptionDetailsActivity.this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
            }

        }


    }
}
