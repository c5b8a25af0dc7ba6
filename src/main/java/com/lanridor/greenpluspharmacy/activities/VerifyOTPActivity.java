/*
 * Shows a four-box code entry screen for the mobile number passed in the "mob_no" extra, and
 * checks the code with LoginServices on a background thread. On success it saves the login flag,
 * number and returned customer id through prefManager, then opens DashboardActivity in a fresh
 * task. A 30-second countdown keeps the Resend link hidden until it finishes; Resend calls
 * LoginServices.LoginFunction through LoginCall. Each network call follows the same pattern: show
 * a progress dialog, run the call on a plain Thread, post the result handling and the dialog
 * dismissal back with runOnUiThread.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.objects.UserInfoObject;
import com.lanridor.greenpluspharmacy.utils.CommonMethod;
import com.lanridor.greenpluspharmacy.webcalls.LoginServices;
import com.github.ybq.android.spinkit.style.Circle;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyOTPActivity extends BaseActivity {

    private TextView btnDone,txtresend,txtresendSS,txtdisplay;
    private ImageView ImgBack;
    /**
     * StrOTP and response are written by the click handler or its worker thread and read by the
     * Runnable posted back to the UI thread, so they are fields rather than locals.
     */
    private String StrOTP, response, mobileNo, mResponce;
    private int resultcode = 0;
    private EditText etotp1, etotp2, etotp3, etotp4;
    private ProgressBar progressBar;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        getIds();

        // The same number is shown with a +91 prefix, sent for verification and resend, and stored
        // as the "mobileNo" preference after success.
        mobileNo = getIntent().getStringExtra("mob_no");

        txtdisplay.setText("+91 "+mobileNo);

        // Counts 30000 ms in 1000 ms ticks; onFinish hides the countdown text and shows the Resend
        // link, so resending is only reachable after the full 30 seconds.
        new CountDownTimer(30000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 29500 ms remaining shows "Resend in 29
                // Seconds".
                txtresendSS.setText("Resend in " + (millisUntilFinished / 1000)+" Seconds");

            }

            public void onFinish() {
                txtresend.setText("Resend");
                txtresendSS.setVisibility(View.GONE);
                  txtresend.setVisibility(View.VISIBLE);
            }
        }.start();

        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty boxes add nothing, so digits "1", "", "3", "" give "13", which has length
                // 2 and gets the "Valid OTP" message instead of being sent.
                StrOTP = etotp1.getText().toString()+etotp2.getText().toString()+etotp3.getText().toString()+etotp4.getText().toString();
                if (StrOTP.equals("")) {
                    Toast.makeText(VerifyOTPActivity.this, "Please enter OTP.", Toast.LENGTH_LONG).show();
                } else if(StrOTP.length()<4) {
                    Toast.makeText(VerifyOTPActivity.this, "Please enter Valid OTP.", Toast.LENGTH_LONG).show();
                }else {
                    // NetCheck
                    if (CommonMethod.isOnline(VerifyOTPActivity.this)) {
                        // The dialog is created before the thread starts so the thread's finally
                        // block always has a dialog to dismiss.
                        pDialog = ProgressDialog.show(VerifyOTPActivity.this, null, null, true);
                        pDialog.setContentView(R.layout.progress_dialog);
                        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        new Thread() {

                            public void run() {
                                try {

                                    // Blocking call, kept off the main thread; its string result
                                    // decides the branch in the Runnable below.
                                    response = LoginServices.VerificationFunction(mobileNo,StrOTP);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // "1" is treated as a server error and "0" as a wrong
                                            // code; any other string is taken to be the customer
                                            // id and stored below.
                                            if (response.equals("1")) {
                                                Toast.makeText(VerifyOTPActivity.this, "Something went wrong!", Toast.LENGTH_LONG)
                                                        .show();
                                            } else if (response.equals("0")) {
                                                Toast.makeText(VerifyOTPActivity.this, "It seems you have entered an incorrect verification code.", Toast.LENGTH_LONG)
                                                        .show();
                                            } else {
                                                pDialog.dismiss();
                                                // The three writes sit between connectDB and
                                                // closeDB, the same bracketing used for prefManager
                                                // reads in AddressAdapter.
                                                prefManager.connectDB();
                                                prefManager.setBoolean("isLogging",true);
                                                prefManager.setString("mobileNo",mobileNo);
                                                prefManager.setString("customerid",response);
                                                prefManager.closeDB();

                                                Intent intent=new Intent(VerifyOTPActivity.this,DashboardActivity.class);
                                                // NEW_TASK with CLEAR_TASK empties the current task,
                                                // so Back from the dashboard does not return to this
                                                // screen or the login screens before it.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    // On an exception no toast is shown; the finally block below
                                    // still removes the dialog.
                                    ex.printStackTrace();

                                } finally {
                                    // Posted from finally so the dialog is dismissed on the UI
                                    // thread whichever branch ran or whether the call threw.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            pDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }.start();

                    }
                    else {
                        Toast.makeText(VerifyOTPActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        txtresend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CommonMethod.isOnline(VerifyOTPActivity.this)) {
                    LoginCall(mobileNo);
                } else {
                    Toast.makeText(VerifyOTPActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Must run right after setContentView, since every other step in onCreate uses the views
     * looked up here.
     */
    private void getIds() {

        txtdisplay=(TextView)findViewById(R.id.txtdisplay);
        btnDone = (TextView) findViewById(R.id.btnDone);
        txtresend=(TextView)findViewById(R.id.txtresend);
        txtresendSS=(TextView)findViewById(R.id.txtresendSS);
        etotp1 =(EditText) findViewById(R.id.etotp1);
        etotp2 =(EditText) findViewById(R.id.etotp2);
        etotp3 =(EditText) findViewById(R.id.etotp3);
        etotp4 =(EditText) findViewById(R.id.etotp4);
        ImgBack = (ImageView) findViewById(R.id.ivBack);



        // Each watcher keeps the box it was attached to, which lets one class decide focus moves
        // for all four boxes.
        etotp1.addTextChangedListener(new GenericTextWatcher(etotp1));
        etotp2.addTextChangedListener(new GenericTextWatcher(etotp2));
        etotp3.addTextChangedListener(new GenericTextWatcher(etotp3));
        etotp4.addTextChangedListener(new GenericTextWatcher(etotp4));


        ImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Typing starts in the first box; the watchers then move focus along the row.
        etotp1.requestFocus();

        initProgressBar();

    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A SpinKit Circle replaces the default indeterminate animation of the bar.
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up button behaves like ImgBack and simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Uses the same dialog, thread and runOnUiThread pattern as the verify button, with the
     * response parsed as JSON on the UI thread.
     */
    private void LoginCall(String mobno) {
        pDialog = ProgressDialog.show(VerifyOTPActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {

            public void run() {

                try {

                    // A final local shadows the response field so the posted Runnable captures
                    // this call's value.
                    final String response = LoginServices.LoginFunction(mobno);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // StatusCode is compared as a string, so "200" must match exactly;
                                // Data holds a JSON array encoded as a string.
                                if (jobj.getString("StatusCode").equals("200")) {
                                    Log.e("JSON_login", new String(response));
                                    String data = jobj.getString("Data");
                                    JSONArray jsonArrData = new JSONArray(data);
                                    // getJSONObject(0) throws on an empty Data array; the catch
                                    // below logs it instead of crashing.
                                    JSONObject jsonObjData = jsonArrData.getJSONObject(0);

                                    UserInfoObject loginObj = new UserInfoObject();

                                } else if (jobj.getString("StatusCode").equals("201")) {


                                }

                            } catch (Exception ex) {
                                System.out.println("error in login ::" + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    System.out.println("error login ::" + ex.getMessage());
                    ex.printStackTrace();

                } finally {
                    // Runs even when LoginFunction throws, so the dialog shown at the start of
                    // LoginCall is always dismissed.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();

    }

    public class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }


        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * One character moves focus forward and an empty box moves it back, e.g. deleting the
         * digit in box 3 sends focus to box 2; box 1 has no earlier box and box 4 no later one.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {

                case R.id.etotp1:
                    if (text.length() == 1)
                        etotp2.requestFocus();
                    break;
                case R.id.etotp2:
                    if (text.length() == 1)
                        etotp3.requestFocus();
                    else if (text.length() == 0)
                        etotp1.requestFocus();
                    break;
                case R.id.etotp3:
                    if (text.length() == 1)
                        etotp4.requestFocus();
                    else if (text.length() == 0)
                        etotp2.requestFocus();
                    break;
                case R.id.etotp4:
                    if (text.length() == 0)
                        etotp3.requestFocus();
                    break;
            }
        }
    }
}
