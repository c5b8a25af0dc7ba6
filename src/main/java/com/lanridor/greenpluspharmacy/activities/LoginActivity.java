/*
 * Entry screen. If the inherited isLogin flag is set, it forwards to DashboardActivity and
 * finishes before the layout is inflated. Otherwise it validates the typed number, checks
 * connectivity with CommonMethod.isOnline, and LoginCall runs the request on a worker thread and
 * acts on the reply on the UI thread. A progress dialog covers the call and is dismissed in
 * finally. On success the name and email are saved to prefs and VerifyOTPActivity receives the
 * number as mob_no.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.utils.CommonMethod;
import com.lanridor.greenpluspharmacy.webcalls.LoginServices;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher. Asks for the mobile number and sends it to the login service, which issues a code;
 * a known number goes on to VerifyOTPActivity, an unknown one to RegisterActivity. A stored login
 * goes straight to the dashboard.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMobile;
    private ProgressDialog pDialog;
    /**
     * Holds the last text entered in the mobile field.
     */
    private String mobno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLogin) {
            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            finish();
            // The return is needed because the layout is never set on this path, so the
            // findViewById calls below would return null.
            return;
        }
        setContentView(R.layout.activity_login);
        edtMobile = findViewById(R.id.edtMobile);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.txtRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                mobno = edtMobile.getText().toString();
                // Only emptiness and length are checked here: "98765" is rejected, and any text of
                // 10 or more characters is passed on.
                if (mobno.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter mobile number.", Toast.LENGTH_LONG).show();
                } else if (mobno.length() < 10) {
                    Toast.makeText(LoginActivity.this, "Please enter valid mobile number.", Toast.LENGTH_LONG).show();
                } else if (CommonMethod.isOnline(LoginActivity.this)) {
                    LoginCall(mobno);
                } else {
                    Toast.makeText(LoginActivity.this, "No internet connection.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtRegister:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // Finishing means back from registration does not come back here.
                finish();
                break;
        }
    }

    /**
     * The reply is the JSON {StatusCode, Data} where Data is a string holding an array (parsed as
     * in VerifyOTPActivity's resend), or the text "201" for a number that is not registered.
     */
    private void LoginCall(final String mobno) {
        pDialog = ProgressDialog.show(LoginActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            public void run() {
                try {
                    final String response = LoginServices.LoginFunction(mobno);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Quotes are stripped first, so both 201 and "201" sent as a JSON
                                // string match.
                                if (response.replace("\"", "").equals("201")) {
                                    Toast.makeText(LoginActivity.this, "This mobile number is not registered. Please register.", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                                    finish();
                                    return;
                                }
                                // Any other reply is parsed as a JSON object. Text that is not
                                // JSON throws and is only logged by the catch below.
                                JSONObject jobj = new JSONObject(response);
                                if (jobj.getString("StatusCode").equals("200")) {
                                    Log.e("JSON_login", response);
                                    // Data is a string that itself holds a JSON array, and its
                                    // first element supplies Name and Email. Other screens must
                                    // read the keys exactly as written here, including
                                    // "usereName".
                                    JSONObject jsonObjData = new JSONArray(jobj.getString("Data")).getJSONObject(0);
                                    prefManager.connectDB();
                                    prefManager.setString("usereName", jsonObjData.getString("Name"));
                                    prefManager.setString("userEmail", jsonObjData.getString("Email"));
                                    prefManager.closeDB();
                                    // This screen is not finished here, so back from verification
                                    // returns to it.
                                    Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                                    intent.putExtra("mob_no", mobno);
                                    startActivity(intent);
                                } else {
                                    // Any StatusCode other than "200" ends with this toast.
                                    Toast.makeText(LoginActivity.this, "Error in Login", Toast.LENGTH_LONG).show();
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
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }
}
