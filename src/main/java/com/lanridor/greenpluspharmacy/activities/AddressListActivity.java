/*
 * Shows the customer's addresses from AddressServices in a ListView through AddressAdapter. Each
 * load runs on a worker thread and posts its result to the UI thread. The adapter gets this
 * activity as its AddressListListener, so a row's delete comes back to showOptions, which deletes
 * on the server and then reloads through fetchAddresses. Adding an address opens
 * AddAddressActivity for a result, and a result code of 1 triggers the same reload. Outside
 * checkout mode a row tap does nothing.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.AddressAdapter;
import com.lanridor.greenpluspharmacy.interfaces.AddressListListener;
import com.lanridor.greenpluspharmacy.objects.AddressObject;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;

import java.util.List;

/**
 * The customer's saved addresses. Opened with "isCheckout" true, a tapped address is handed back
 * to the caller as the result. Delete from a row's menu comes back here through showOptions.
 */
public class AddressListActivity extends BaseActivity implements AddressListListener {

    /**
     * Matched in onActivityResult so that results from any other launched screen are ignored.
     */
    private static final int ADD_ADDRESS_REQUESTCODE = 101;
    private Toolbar mToolbar;
    private ListView listAddress;
    private TextView txtEmpty;
    private AddressAdapter adapter;
    /**
     * Read once from the intent in onCreate; it is passed to the adapter and also decides whether
     * a row tap returns a result.
     */
    private boolean isCheckout;
    /**
     * Assigned on the worker thread and read only in the runnable that the same thread posts
     * afterwards, so the UI code sees the freshly loaded value.
     */
    private List<AddressObject> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("MY ADDRESSES");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A caller that omits the extra gets the plain address book, because the default is false.
        isCheckout = getIntent().getBooleanExtra("isCheckout", false);

        listAddress = (ListView) findViewById(R.id.listAddress);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // Passing this as the listener is what routes a row's delete to showOptions.
        adapter = new AddressAdapter(this, isCheckout, this);
        listAddress.setAdapter(adapter);

        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isCheckout) {
                    // The shown code adds no header views, so the click position indexes the
                    // adapter's list directly.
                    AddressObject address = adapter.getList().get(i);
                    // These keys are case sensitive and match the ones
                    // CheckoutActivityNew.onActivityResult reads; address_type is not read there.
                    Intent result = new Intent();
                    result.putExtra("address_type", address.AddressType);
                    result.putExtra("name", address.Name);
                    result.putExtra("address1", address.Address1);
                    result.putExtra("address2", address.Address2);
                    result.putExtra("City", address.City);
                    result.putExtra("State", address.State);
                    result.putExtra("Zip", address.ZIP);
                    result.putExtra("address_id", address.AddressId);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        findViewById(R.id.btnAddAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), ADD_ADDRESS_REQUESTCODE);
            }
        });

        // There is no retry when offline; the list is loaded only here and again after an add or a
        // delete.
        if (isNetworkAvailable())
            fetchAddresses();
        else
            Toast.makeText(AddressListActivity.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each load keeps its own dialog, so a reload started from a delete's result does not close
     * the wrong one.
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog pDialog = ProgressDialog.show(AddressListActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pDialog;
    }

    /**
     * Loads the addresses saved for the stored mobile number, as AddressAdapter does.
     */
    private void fetchAddresses() {
        // The dialog is kept in a final local, so the finally block below dismisses this load's
        // dialog and no other.
        final ProgressDialog pDialog = showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The call runs on this worker thread because Android rejects network access
                    // on the main thread.
                    list = AddressServices.getAddressByUser(mobNo);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter gets the list even when it is empty, so deleting the
                            // last address clears the old rows while the empty message shows.
                            txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.setList(list);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Called by the row's popup menu "Delete": deletes the address on the server ("1" is success)
     * and loads the list again.
     */
    @Override
    public void showOptions(View onView, int position) {
        // The id is read on the UI thread before the thread starts, so the position refers to the
        // list that is currently shown.
        final String addressId = adapter.getList().get(position).AddressId;
        final ProgressDialog pDialog = showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    final String status = AddressServices.deleteAddress(addressId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status is compared as text. On "1" a new fetch starts with its
                            // own dialog while this dialog is dismissed by the finally block; any
                            // other text leaves the list unchanged.
                            if (status.equals("1")) {
                                Toast.makeText(AddressListActivity.this, "Address deleted.", Toast.LENGTH_SHORT).show();
                                fetchAddresses();
                            } else {
                                Toast.makeText(AddressListActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception shows no toast; only the dialog is dismissed.
                    e.printStackTrace();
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

    /**
     * AddAddressActivity answers 1 when the address was stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so the literal 1 is checked instead. A cancelled add returns 0 and does
        // not reload.
        if (requestCode == ADD_ADDRESS_REQUESTCODE && resultCode == 1) {
            fetchAddresses();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back. In checkout mode setResult has not been called then, so
            // the caller gets RESULT_CANCELED and keeps its address.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
