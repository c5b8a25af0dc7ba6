/*
 * Runs a PayU hosted payment page inside a WebView and records the outcome with the app's backend
 * before moving on. onCreate fills the caller's PaymentObject with the stored user name and mobile
 * number. It then posts a form from getPostString, which includes a SHA-512 hash, to
 * WebserviceUtils.PaymentUrl. When a finished page's URL equals the object's surl or furl, an
 * AddPayUResponseAsync posts the order status on a worker thread. addPaymentResponse leaves the
 * server's reply in the shared mResponse field, which onPostExecute parses with Gson; on
 * StatusCode 200 it opens SuccessActivity or FailActivity and closes this screen.
 */
package com.lanridor.greenpluspharmacy.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.BaseActivity;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.objects.PaymentObject;
import com.lanridor.greenpluspharmacy.parser.AddPayUResponseParser;
import com.lanridor.greenpluspharmacy.utils.HttpUtility;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class PayumoneyActivity extends BaseActivity {

    WebView webviewPayment;
    private PaymentObject paymentObj;

    private ProgressDialog pDialog,pDialog1;
    private static final String TAG = "NewsStackActivity";

    private ImageView ivBack;

    /**
     * mResponse is written by addPaymentResponse on the worker thread and read in onPostExecute on
     * the UI thread. It keeps its last value across calls.
     */
    private String amount,custID,emails,MobileNo,userName,mResponse, orderFrom, orderid;
    private SharedPreferenceManager sp;

    private String addressId = "";
    /**
     * dateTime is never reassigned here, so SuccessActivity always receives "".
     */
    private String dateTime = "";

    /**
     * Request code used when opening the success or fail screen; FailActivity checks the same
     * number.
     */
    private static final int TO_COMPLETE = 2458;
    private AddPayUResponseParser addPayUResponseParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payumoney);

        sp = new SharedPreferenceManager(this);

        ivBack = findViewById(R.id.ivBack);

        // Every later step reads this object, including the form fields, the hash, surl and furl,
        // so the intent must carry it.
        paymentObj = (PaymentObject) this.getIntent().getSerializableExtra("paymentObj");

        orderid = this.getIntent().getStringExtra("orderid");
        orderFrom = this.getIntent().getStringExtra("orderFrom");

        amount = paymentObj.amount;
        custID = paymentObj.cust_id;
        // The user name and mobile number are read between connectDB and closeDB, under the keys
        // exactly as spelled.
        prefManager.connectDB();
        userName = prefManager.getString("usereName");
        MobileNo = prefManager.getString("mobileNo");
        emails = paymentObj.email;
        prefManager.closeDB();
        // These assignments must happen before getPostString runs at the postUrl call, because it
        // reads firstname and phone from the object.
        paymentObj.firstname = userName;
        paymentObj.phone = MobileNo;
        // This text must match the productinfo literal in both the form and the hash sequence, or
        // the hash will not match the submitted fields.
        paymentObj.productinfo = "Example Store Payment";

        System.out.println("custID="+custID);

        webviewPayment = findViewById(R.id.webView1);
        // Lets the page run script, use DOM storage and open windows. LOAD_NO_CACHE makes every
        // load go to the network.
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.getSettings().setLoadWithOverviewMode(true);
        webviewPayment.getSettings().setUseWideViewPort(true);
        webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewPayment.getSettings().setSupportMultipleWindows(true);
        webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(),"PayUMoney");
        String url = WebserviceUtils.PaymentUrl;
        // Sends the form as a POST body, converted to UTF-8 bytes by EncodingUtils.
        webviewPayment.postUrl(url, EncodingUtils.getBytes(getPostString(), "utf-8"));

        webviewPayment.setWebViewClient(new WebViewClient() {

            // Outcome detection is an exact string comparison against surl and furl. A URL that
            // differs only by a query string or a trailing slash triggers neither branch, and the
            // page simply stays shown.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                System.out.println("Url"+url);
                System.out.println("surl"+paymentObj.surl);
                System.out.println("furl"+paymentObj.furl);
                System.out.println("amountnew"+paymentObj.amount);

                if (url.equals(paymentObj.surl)) {
                    Intent intent = new Intent(PayumoneyActivity.this, SuccessActivity.class);
                    intent.putExtra("paymentObj",paymentObj);
                    intent.putExtra("txnid", paymentObj.txnid);
                    intent.putExtra("amount", paymentObj.amount);
                    intent.putExtra("firstname", paymentObj.firstname);
                    intent.putExtra("phone", paymentObj.phone);
                    intent.putExtra("email", emails);
                    intent.putExtra("dateTime", dateTime);
                    intent.putExtra("orderid",orderid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The success screen opens only after the backend records the order as
                    // "completed" and replies with StatusCode 200.
                    new AddPayUResponseAsync(intent,orderid,amount,userName,MobileNo,"completed","Payment Success.").execute();

                    Log.e("status","true");
                }
                else if (url.equals(paymentObj.furl)) {

                    Intent intent = new Intent(PayumoneyActivity.this, FailActivity.class);
                    intent.putExtra("paymentObj",paymentObj);
                    intent.putExtra("txnid", paymentObj.txnid);
                    intent.putExtra("amount", paymentObj.amount);
                    intent.putExtra("firstname", paymentObj.firstname);
                    intent.putExtra("phone", paymentObj.phone);
                    intent.putExtra("email", emails);
                    intent.putExtra("orderid",orderid);
                    // orderFrom is passed here because FailActivity forwards it on a retry; the
                    // success intent does not carry it.
                    intent.putExtra("orderFrom",orderFrom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Records the order as "canceled", which addPaymentResponse turns into status
                    // "Failure".
                    new AddPayUResponseAsync(intent,orderid,amount,userName,MobileNo,"canceled","Payment Failed.").execute();

                    Log.e("status","false");
                }
            }

            public void onReceivedSslError(WebView view) {
                Log.e("Error", "Exception caught!");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                System.out.println("Calling Me..");

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds the form body: key, txnid, amount, productinfo, firstname, email, area, phone, surl
     * and furl joined with "&", then hash and service_provider. The last parameter has no trailing
     * "&".
     */
    private String getPostString() {
        String txnid = paymentObj.txnid;
        String amount = paymentObj.amount;
        String firstname = paymentObj.firstname;
        String phone = paymentObj.phone;

        String amountNew = amount;
        System.out.println("amountNew"+amountNew);
        StringBuilder builder = new StringBuilder();
        // Values are form-encoded, so a "+" or "&" in a name or email reaches the gateway as typed;
        // the hash below is taken over the values as typed.
        builder.append("key=").append("YOUR_MERCHANT_KEY").append("&");
        builder.append("txnid=").append(encode(txnid)).append("&");
        builder.append("amount=").append(encode(amountNew)).append("&");
        builder.append("productinfo=").append(encode("Example Store Payment")).append("&");
        builder.append("firstname=").append(encode(firstname)).append("&");
        builder.append("email=").append(encode(emails)).append("&");
        builder.append("area=").append("Nashik").append("&");
        builder.append("phone=").append(encode(phone)).append("&");
        builder.append("surl=").append(encode(paymentObj.surl)).append("&");
        builder.append("furl=").append(encode(paymentObj.furl)).append("&");

        String sha256 = null;

        StringBuilder hashSequence = new StringBuilder();

        try {
            // The variable is named sha256, but it holds a SHA-512 digest.
            MessageDigest crypt = MessageDigest.getInstance("SHA-512");

            // The sequence is key|txnid|amount|productinfo|firstname|email, followed by ten empty
            // fields and the salt, all separated by "|". Its values must equal the submitted form
            // values one for one.
            hashSequence.append("YOUR_MERCHANT_KEY").append("|");//KEY
            hashSequence.append(txnid).append("|");
            hashSequence.append(amountNew).append("|");
            hashSequence.append("Example Store Payment").append("|");
            hashSequence.append(firstname).append("|");
            hashSequence.append(emails).append("|");
            hashSequence.append("").append("|");//udf1
            hashSequence.append("").append("|");//udf2
            hashSequence.append("").append("|");//udf3
            hashSequence.append("").append("|");//udf4
            hashSequence.append("").append("|");//udf5

            // remaining empty fields before the salt
            hashSequence.append("").append("|");
            hashSequence.append("").append("|");
            hashSequence.append("").append("|");
            hashSequence.append("").append("|");
            hashSequence.append("").append("|");

            hashSequence.append("YOUR_MERCHANT_SALT");


            String amt = hashSequence.toString();

            // getBytes() uses the platform's default charset.
            crypt.update(amt.getBytes());

            byte[] hash = crypt.digest();

            sha256 = bytesToHexString(hash);

            // The hash parameter is added only when the digest was computed; if SHA-512 is
            // unavailable the form is sent without it.
            builder.append("hash=").append(sha256).append("&");

            Log.i(TAG, "SHA result is " + sha256);

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        builder.append("service_provider=").append("payu_paisa");

        return builder.toString();
    }

    /**
     * String.valueOf turns a null into the text "null", which is then encoded; the hash sequence
     * appends the same "null" for a null value.
     */
    private static String encode(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts each byte to two lowercase hex digits, so a 64-byte SHA-512 digest yields 128
     * characters.
     */
    private static String bytesToHexString(byte[] bytes)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xFF reads the byte as 0 to 255; for example, byte -1 becomes "ff"
            // instead of a sign-extended value.
            String hex = Integer.toHexString(0xFF & bytes[i]);

            // Single-digit values are zero-padded; for example, 0x0A becomes "0a" rather than "a",
            // which keeps every byte two characters wide.
            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }
        return sb.toString();
    }

    private final class PayUJavaScriptInterface
    {
        PayUJavaScriptInterface()
        {
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so it must not touch views. Its result is also stored
     * in mResponse, which onPostExecute reads.
     */
    private String addPaymentResponse(String orderId, String amount, String userName, String mobileNo, String payUResponse, String reason)
    {
        // For example, order 12 with amount 100 gives "orderid: 12,amount: 100,mobileNo:
        // ...,payUResponse: completed,reason: Payment Success.".
        String payUResponseDetails = "orderid: "+orderId+","+"amount: "+amount+","+"mobileNo: "+mobileNo+","+
                "payUResponse: "+payUResponse+","+"reason: "+reason;

        String status;

        // Only the exact text "completed" maps to "Success"; every other value, including
        // "canceled", maps to "Failure".
        if (payUResponse.equals("completed"))
        {
            status = "Success";
        }
        else
        {
            status = "Failure";
        }
        HashMap<String, String> params = new HashMap<>();
        try {

            params.put("OrderId", orderId);
            params.put("Amount", amount);
            params.put("MobileNo", mobileNo);
            params.put("PayUResponse",payUResponseDetails);
            params.put("Reason",reason);
            params.put("status",status);
            params.put("isonline","1");
            // orderFrom comes from the activity field that onCreate read from the intent, not from
            // this method's parameters.
            params.put("OrderFrom", orderFrom);

            System.out.println("params_pay_resp"+params);
            // HttpUtility is called statically; the send, the read and the disconnect form one
            // request-response sequence and must stay in this order.
            HttpUtility.sendPostRequest(WebserviceUtils.NewRestAPI + WebserviceUtils.AddPayUResponse, params);

            String[] response = HttpUtility.readMultipleLinesRespone();

            // Only the first line of the reply is kept; it is expected to be the JSON that
            // onPostExecute parses.
            if ((response.length > 0))
            {
                mResponse = response[0];
                System.out.println("payment_response : " + mResponse);
                HttpUtility.disconnect();
                return mResponse;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("payment_response_exception: "+e.getMessage());
        }
        // Reached when the reply is empty or an IOException occurred. mResponse is not cleared in
        // these cases, so it still holds any earlier reply, or null.
        HttpUtility.disconnect();
        return mResponse;
    }

    private void showProgressDialog()
    {
        // Shows an indeterminate dialog with no title or message, then swaps in the custom layout
        // on a transparent window.
        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_dialog);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog()
    {
        // Assumes showProgressDialog has already run, which onPreExecute guarantees for this task.
        pDialog1.dismiss();
    }

    /**
     * Each instance carries the intent of the screen to open once the backend has recorded the
     * outcome.
     */
    private class AddPayUResponseAsync extends AsyncTask<String, Void, String>
    {
        Intent intent;
        String orderid,amount,userName,mobileNo,payUResponse,reason;

        public AddPayUResponseAsync(Intent intent,String orderid,String amount,String userName,String mobileNo,String payUResponse,String reason)
        {
            this.intent = intent;
            this.orderid = orderid;
            this.amount = amount;
            this.userName = userName;
            this.mobileNo = mobileNo;
            this.payUResponse = payUResponse;
            this.reason = reason;
        }

        @Override
        protected String doInBackground(String... urls)
        {
            addPaymentResponse(orderid,amount,userName,mobileNo,payUResponse,reason);
            // The null return is ignored; the reply reaches onPostExecute through mResponse.
            return null;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgressDialog();
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            hideProgressDialog();

            Gson gson = new Gson();
            // Gson returns null for a null input string, which leads to the "No response received"
            // branch.
            addPayUResponseParser = gson.fromJson(mResponse, AddPayUResponseParser.class);

            if (addPayUResponseParser != null)
            {
                if (addPayUResponseParser.StatusCode == 200)
                {
                    // Opens the result screen, then closes this one. On any other status code the
                    // user stays on the payment page and sees the server's Message.
                    startActivityForResult(intent,TO_COMPLETE);
                    finish();
                }
                else
                    Toast.makeText(PayumoneyActivity.this,""+addPayUResponseParser.Message,Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(PayumoneyActivity.this,"No response received",Toast.LENGTH_SHORT).show();
        }
    }
}
