/*
 * Collects a new address from the user and sends it to the server through AddressServices. On
 * start it fills the name field from the local preference store and loads the first spinner's list
 * from the server on a background thread. Choosing an entry there loads the matching list for the
 * second spinner. The four text fields and both spinners all call setSaveButtonColor, which
 * recolors the save button after each change. Save validates the fields and spinner choices on the
 * UI thread, then posts the address from a worker thread and finishes with result code 1 when the
 * server accepts it.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on prefManager, custID and isNetworkAvailable, which are inherited from BaseActivity.
 */
public class AddAddressActivity extends BaseActivity {
    private Toolbar mToolbar;
    private CardView address_card_view;
    private LinearLayout loadingAddressLayout;
    private Button btnSave;
    private EditText txtUserName, txtFlatNo, txtStreetNo, txtZip;
    /**
     * TLOfficeNo wraps the flat/house number field (R.id.flatNo); there is no separate office
     * field.
     */
    private TextInputLayout TLName, TLStreetNo, TLOfficeNo, TLZip;
    private RadioGroup radioGroupLabel;

    /**
     * The logged-in name read from the preference store, used only to prefill txtUserName.
     */
    private String Name;
    private Spinner stateSpinner, citySpinner;
    /**
     * Filled from AddressServices.getAllArea for the chosen first-spinner entry and replaced on
     * every new choice.
     */
    private List<String> cityList;
    /**
     * Filled from AddressServices.getAllCity; it backs stateSpinner even though the server call
     * and prompts speak of cities.
     */
    private List<String> stateList;
    /**
     * Shown while the second spinner's list loads; a new dialog replaces this reference on each
     * fetch.
     */
    private ProgressDialog pDialog;
    /**
     * Shown while the save request runs.
     */
    private ProgressDialog pDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("MY ADDRESSES");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingAddressLayout = (LinearLayout) findViewById(R.id.loadingAddressLayout);
        address_card_view = (CardView) findViewById(R.id.address_card_view);

        TLName = (TextInputLayout) findViewById(R.id.userName);
        TLStreetNo = (TextInputLayout) findViewById(R.id.streetNo);
        TLOfficeNo = (TextInputLayout) findViewById(R.id.flatNo);
        TLZip = (TextInputLayout) findViewById(R.id.zip);

        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtFlatNo = (EditText) findViewById(R.id.txtFlatNo);
        txtStreetNo = (EditText) findViewById(R.id.txtStreetNo);
        txtZip = (EditText) findViewById(R.id.txtZip);

        // Logged in user name..
        prefManager.connectDB();
        Name = prefManager.getString("usereName");
        prefManager.closeDB();

        txtUserName.setText(Name); // Loading username automatically from local db.
        // One shared watcher on all four fields, so any edit re-evaluates the save button color.
        txtUserName.addTextChangedListener(mTextEditorWatcher);
        txtFlatNo.addTextChangedListener(mTextEditorWatcher);
        txtStreetNo.addTextChangedListener(mTextEditorWatcher);
        txtZip.addTextChangedListener(mTextEditorWatcher);


        btnSave = (Button) findViewById(R.id.btnSave);


        //Label Type
        radioGroupLabel = (RadioGroup) findViewById(R.id.radioLabelGroup);

//        Loading state from server..
        stateSpinner = (Spinner) findViewById(R.id.spinnerState);
        // Position 0 is the prompt entry, so selecting it only recolors the button. Any later
        // entry triggers a server fetch of its matching list.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSaveButtonColor();
                if (position > 0) {
                    if (isNetworkAvailable())
                        fetchCity(stateSpinner.getSelectedItem().toString());
                    else
                        Toast.makeText(AddAddressActivity.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        citySpinner = (Spinner) findViewById(R.id.spinnerCity);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSaveButtonColor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TLName.setHint("Name");
        TLStreetNo.setHint("Street/Society/Office Name");
        TLOfficeNo.setHint("Flat/House/Office Number");
        TLZip.setHint("Zip Code");


        // Without a network at start the loading layout stays hidden, the spinners keep no
        // adapter, and save reports that no city is selected.
        if (isNetworkAvailable())
            fetchStates();
        else
            Toast.makeText(AddAddressActivity.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = txtUserName.getText().toString();
                final String FlatNo = txtFlatNo.getText().toString();
                final String StreetNo = txtStreetNo.getText().toString();
                final String zip = txtZip.getText().toString();


                // Maps the checked button's position among the group's children to a label. For
                // example, the third child (index 2) gives "Other". With nothing checked the id is
                // -1, the lookup finds no view, indexOfChild returns -1, and the label is also
                // "Other".
                final int selectedId = radioGroupLabel.indexOfChild(findViewById(radioGroupLabel.getCheckedRadioButtonId()));
                final String addressType;
                if (selectedId == 0)
                    addressType = "Home";
                else if (selectedId == 1)
                    addressType = "Office";
                else
                    addressType = "Other";
                // Each field's error is set or cleared on its own, with no early return, so every
                // empty field is flagged in one tap.
                if (username.length() == 0) {
                    TLName.setError("Please enter name");
                } else {
                    TLName.setError(null);
                }

                if (FlatNo.length() == 0) {
                    TLOfficeNo.setError("Please enter Flat/House/Office Number");
                } else {
                    TLOfficeNo.setError(null);
                }
                if (StreetNo.length() == 0) {
                    TLStreetNo.setError("Street/Society/Office Name");
                } else {
                    TLStreetNo.setError(null);
                }
                // The zip must be exactly six characters. For example, "56001" (five) shows the
                // error, while the button coloring accepts any non-empty zip.
                if (zip.length() != 6) {
                    TLZip.setError("Please enter zip code");
                } else {
                    TLZip.setError(null);
                }
                // These checks compare the shown text, so the first entries of the state and area
                // lists must read exactly "Select City" and "Select Area". A list that never loaded
                // (offline) counts as nothing chosen.
                if (stateSpinner.getSelectedItem() == null || stateSpinner.getSelectedItem().toString().equals("Select City")) {
                    Toast.makeText(AddAddressActivity.this, "Please select city.", Toast.LENGTH_SHORT).show();
                } else if (citySpinner.getSelectedItem() == null || citySpinner.getSelectedItem().toString().equals("Select Area")) {
                    Toast.makeText(AddAddressActivity.this, "Please select area.", Toast.LENGTH_SHORT).show();
                } else {
                    // The field checks are repeated here because the error branches above do not
                    // stop the flow; the request only starts when all four pass.
                    if ((username.length() != 0) && (FlatNo.length() != 0) && (StreetNo.length() != 0) && (zip.length() == 6)) {
                        pDialog1 = new ProgressDialog(AddAddressActivity.this);
                        pDialog1.setMessage("Loading...");
                        pDialog1.setIndeterminate(true);
                        pDialog1.setCancelable(true);
                        pDialog1.show();
                        // The network call runs off the UI thread. Every UI change inside it is
                        // posted back with runOnUiThread.
                        Thread t1 = new Thread() {
                            public void run() {
                                try {
                                    prefManager.connectDB();
                                    final String mobileNo = prefManager.getString("mobileNo");
                                    prefManager.closeDB();

                                    // Connectivity is checked again because it may have dropped
                                    // since the button was tapped.
                                    if (isNetworkAvailable()) {
                                        // The spinners' current selections are read here on the
                                        // worker thread, after the dialog has appeared.
                                        final boolean responce = AddressServices.AddAdrress(custID, mobileNo, username, addressType, FlatNo, StreetNo, citySpinner.getSelectedItem().toString(), stateSpinner.getSelectedItem().toString(), zip);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                pDialog1.dismiss();
                                                // A true response sets result code 1 for the caller
                                                // and closes the screen. A false one keeps the form
                                                // so the user can retry.
                                                if (responce) {
                                                    setResult(1);
                                                    finish();
                                                } else {
                                                    Toast.makeText(AddAddressActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(AddAddressActivity.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Dismissing in finally covers the offline branch and any
                                    // exception, which would otherwise leave the dialog showing.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            pDialog1.dismiss();
                                        }
                                    });
                                }
                            }
                        };
                        t1.start();
                    }

                }


            }
        });

    }


//   Fetching all States...
    private void fetchStates() {
        // The form stays hidden behind the loading layout until the list arrives. If the call
        // throws, the loading layout stays visible and the form stays hidden.
        loadingAddressLayout.setVisibility(View.VISIBLE);
        address_card_view.setVisibility(View.GONE);
        Thread t = new Thread() {
            public void run() {
                try {
                    stateList = new ArrayList<>();
                    // The empty list from the previous line is replaced at once by the server's
                    // list.
                    stateList = AddressServices.getAllCity();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The list is read on the UI thread only after the worker has assigned
                            // it, so the adapter sees the finished result.
                            prepareStateSpinner(stateList);
                            loadingAddressLayout.setVisibility(View.GONE);
                            address_card_view.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }


//   Fetching all Cities...
    private void fetchCity(final String stateName) {
        // Cancelable, so the user can dismiss it by tapping back before the list arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
        Thread t = new Thread() {
            public void run() {
                try {
                    cityList = new ArrayList<>();
                    cityList = AddressServices.getAllArea(stateName);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Installing a new adapter resets the second spinner's selection, so
                            // an area picked for an earlier first choice does not carry over.
                            prepareCitySpinner(cityList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }
        };
        t.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // place the call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100000", null));
                startActivity(i);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only afterTextChanged does work; it recolors the save button once per edit of any watched
     * field.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            setSaveButtonColor();
        }
    };


//    Preparing State list...
    private void prepareStateSpinner(List<String> stateName) {
        // Each entry is drawn in the txtSpinnerText view of the spinnertext layout, and the first
        // entry serves as the prompt.
        ArrayAdapter<String> da1 = new ArrayAdapter<String>(this, R.layout.spinnertext, R.id.txtSpinnerText, stateName);
        stateSpinner.setAdapter(da1);
    }


//   Preparing City list...
    private void prepareCitySpinner(List<String> cities) {
        ArrayAdapter<String> da = new ArrayAdapter<String>(this, R.layout.spinnertext, R.id.txtSpinnerText, cities);
        citySpinner.setAdapter(da);
    }


    private void setSaveButtonColor() {
        final String username = txtUserName.getText().toString();
        final String FlatNo = txtFlatNo.getText().toString();
        final String StreetNo = txtStreetNo.getText().toString();
        final String zip = txtZip.getText().toString();

        // The button takes the primary color only when all four fields are non-empty and neither
        // spinner sits on position 0, the prompt. A spinner with no adapter reports position -1,
        // which also passes this test.
        if (username.length() != 0 && FlatNo.length() != 0 && StreetNo.length() != 0 && zip.length() != 0 && stateSpinner.getSelectedItemPosition() != 0 && citySpinner.getSelectedItemPosition() != 0)
            btnSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        else
            btnSave.setBackgroundColor(getResources().getColor(R.color.lightgreyColor));
    }
}
