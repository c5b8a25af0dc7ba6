package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.objects.OrderListObject;
import com.lanridor.greenpluspharmacy.objects.OrderProductListObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import java.util.ArrayList;
import java.util.List;

/**
 * One order passed in as the "OrderDetails" extra: its number, date, status, address and total,
 * and its items loaded from the server.
 */
public class MyOrderDetails extends BaseActivity {

    // Indexed by isStatus, with the labels MyOrdersAdapter shows.
    private static final String[] STATUS = {"", "Waiting for confirmation", "Confirmed", "In Transit",
            "Order Completed", "Order Cancelled", "Review Submitted"};

    private Toolbar mToolbar;
    private OrderListObject order;
    private ListView listOrderItems;
    private List<OrderProductListObject> items;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("ORDER DETAILS");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        order = (OrderListObject) getIntent().getSerializableExtra("OrderDetails");

        ((TextView) findViewById(R.id.txtOrderNumber)).setText("OrderId: " + order.OrderNumber);
        ((TextView) findViewById(R.id.txtOrderDate)).setText(order.OrderDate);
        ((TextView) findViewById(R.id.txtOrderStatus)).setText(STATUS[Integer.parseInt(order.isStatus)]);
        ((TextView) findViewById(R.id.txtOrderAddress)).setText(order.AddressType + "\n" + order.Name + "\n"
                + order.Address1 + ", " + order.Address2 + "\n" + order.City + ", " + order.State + " " + order.ZIP);
        ((TextView) findViewById(R.id.txtOrderTotal)).setText("Total: " + getString(R.string.rupee) + order.TotalAmount);
        listOrderItems = (ListView) findViewById(R.id.listOrderItems);

        if (isNetworkAvailable())
            fetchItems();
        else
            Toast.makeText(MyOrderDetails.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
    }

    private void fetchItems() {
        pDialog = ProgressDialog.show(MyOrderDetails.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            @Override
            public void run() {
                try {
                    items = OrderServices.getOrderProducts(order.OrderId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> rows = new ArrayList<String>();
                            for (OrderProductListObject item : items) {
                                rows.add(item.ItemName + "\nQty: " + item.Quantity + "   " + getString(R.string.rupee) + item.TotalRate);
                            }
                            listOrderItems.setAdapter(new ArrayAdapter<String>(MyOrderDetails.this, android.R.layout.simple_list_item_1, rows));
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
