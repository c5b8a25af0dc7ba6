/*
 * Collects a name, mobile number and email address, checks them, and sends them with the
 * "FCM_TOKEN" value from preferences to LoginServices.SignUpFunction on a worker thread. The
 * server's reply text decides what happens next. A quoted "200" opens VerifyOTPActivity with the
 * mobile number, a quoted "201" reports that the number is already registered, and any other reply
 * shows an error toast. A progress dialog covers the request and is dismissed in a finally block.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.utils.CommonMethod;
import com.lanridor.greenpluspharmacy.utils.MyTextView;
import com.lanridor.greenpluspharmacy.utils.MyTextViewBold;
import com.lanridor.greenpluspharmacy.webcalls.LoginServices;
import com.github.ybq.android.spinkit.style.Circle;

/**
 * One onClick method handles all four text views that are registered in getIds.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtName, edtMobile, edtEmail;
    private MyTextView txtTerms, txtPrivacy, txtLogin;
    private ProgressBar progressBar;
    private MyTextViewBold txtJoin;
    private ProgressDialog pDialog;
    private String mobno;
    /**
     * Read once in onCreate; it may be null or empty if no token has been stored yet.
     */
    private String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        getIds();
        prefManager.connectDB();
        deviceID = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        // Logs only whether a token is present, never the token itself.
        System.out.println("Login FCM_Token loaded: " + (deviceID != null && !deviceID.isEmpty()));
    }

    private void getIds() {
        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        txtPrivacy = findViewById(R.id.txtPrivacy);
        txtTerms = findViewById(R.id.txtTerms);
        txtJoin = findViewById(R.id.txtJoin);
        txtLogin = findViewById(R.id.txtLogin);
        txtPrivacy.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        txtJoin.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
        initProgressBar();
        // OR-ing in the underline flag keeps whatever paint flags the view already has.
        txtTerms.setPaintFlags(txtTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPrivacy.setPaintFlags(txtPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtLogin.setPaintFlags(txtLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        Circle doubleBounce = new Circle();
        progressBar.setIndeterminateDrawable(doubleBounce);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtJoin:
                String usrName = edtName.getText().toString();
                String usrEmail = edtEmail.getText().toString();
                mobno = edtMobile.getText().toString();
                // The typed values are stored in preferences before validation, so they are saved
                // even when a check then fails or the device is offline.
                prefManager.connectDB();
                prefManager.setString("usereName", usrName);
                prefManager.setString("userEmail", usrEmail);
                prefManager.setString("mobileNo", mobno);
                prefManager.closeDB();
                // Validation runs first, then connectivity, so an offline user still sees field
                // errors before the network message.
                if (checkValidation()) {
                    if (CommonMethod.isOnline(RegisterActivity.this)) {
                        SignUp(usrName, usrEmail, mobno, deviceID);
                    } else {
                        Toast.makeText(RegisterActivity.this, "No internet connection.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.txtLogin:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void SignUp(String usrName, String usrEmail, String mobNo, String deviceID) {
        // Shows an indeterminate dialog with a custom layout on a transparent window. Other clicks
        // are blocked until the finally block below dismisses it.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Thread thread = new Thread() {
            public void run() {
                try {
                    // A blocking network call, so it runs off the UI thread. The reply is compared
                    // with its quote marks included: the text must be "200" wrapped in double
                    // quotes.
                    String responce = LoginServices.SignUpFunction(usrName, usrEmail, mobNo, deviceID);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (responce.equals("\"200\"")) {
                                pDialog.dismiss();
                                Intent intent = new Intent(RegisterActivity.this, VerifyOTPActivity.class);
                                // Passes the field mobno, which onClick set from edtMobile just
                                // before the request.
                                intent.putExtra("mob_no", mobno);
                                startActivity(intent);
                                finish();
                            } else if (responce.equals("\"201\"")) {
                                pDialog.dismiss();
                                Toast.makeText(RegisterActivity.this, "You have already registered with this mobile number.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(RegisterActivity.this, "Error in Registration", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    System.out.println("error registration ::" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Runs after both success and failure, so the dialog is dismissed even when a
                    // branch above has already dismissed it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The mobile
     * number must have at least 10 characters: "12345" fails, while any 10 or more pass. The email
     * is checked last, first for emptiness and then with CommonMethod.isEmailValid.
     */
    private boolean checkValidation() {
        if (edtName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(RegisterActivity.this, "Please enter full name.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (edtMobile.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "Please enter mobile number.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (edtMobile.getText().toString().length() < 10) {
            Toast.makeText(RegisterActivity.this, "Please enter valid mobile number.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (edtEmail.getText().toString().equals("")) {
            Toast.makeText(RegisterActivity.this, "Please enter Email address.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (!(CommonMethod.isEmailValid(edtEmail.getText().toString()))) {
            Toast.makeText(RegisterActivity.this, "Please enter valid Email address.",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
