/*
 * Builds the order screen from the local cart, which is read once in onCreate, so the items and
 * total are not refreshed later. fetchAddresses loads the addresses on a worker thread and
 * preselects the first as addressId; AddressListActivity in checkout mode can replace that choice
 * through onActivityResult. Place Order guards the request, and AddOrderAsync serializes the cart
 * with getOrderDetailString, wraps it in an AddOrderObject and posts it. A usable order id then
 * moves on to payment and closes this screen.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.CheckoutAdapter;
import com.lanridor.greenpluspharmacy.objects.AddOrderObject;
import com.lanridor.greenpluspharmacy.objects.AddressObject;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.lanridor.greenpluspharmacy.webcalls.AddressServices;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout: the cart's items, the delivery address (the default one, changeable through the
 * address book) and the total. Placing the order sends it with AddOrder and goes on to
 * PaymentActivity with the new order id.
 */
public class CheckoutActivityNew extends BaseActivity {
	private Toolbar mToolbar;
	private ListView listViewCheckout;
	private TextView txtCustomerName, txtAddress, txtChangeAddress, txtTotal;
	private Button btnPlaceOrder;
	private ProgressDialog pDialog;
	private CheckoutAdapter cAdapter;
	private List<MyCartData> cartList;
	private List<AddressObject> addressList;
	/**
	 * addressId starts as "", meaning no address is chosen, and Place Order refuses that value.
	 * orderId is set by the background task.
	 */
	private String addressId = "", hotelId, totalAmount, orderId;
	/**
	 * Only a RESULT_OK coming back with this code replaces the selected address.
	 */
	private int ADDRESS_INTENT_REQUESTCODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("CHECKOUT");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listViewCheckout = (ListView) findViewById(R.id.listViewCheckout);
		txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtChangeAddress = (TextView) findViewById(R.id.txtChangeAddress);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);

		// The stored HotelId is sent with the order as the store it is placed with.
		prefManager.connectDB();
		hotelId = prefManager.getString("HotelId");
		prefManager.closeDB();

		dataManager.open();
		cartList = dataManager.getCartItems();
		dataManager.close();
		cAdapter = new CheckoutAdapter(CheckoutActivityNew.this, cartList);
		listViewCheckout.setAdapter(cAdapter);

		// This uses the same formula as the cart screen: the sum of parsed discountRate ×
		// quantity. String.valueOf gives text such as "275.5", or "99.0" for a whole amount, and
		// that exact text is sent as TotalAmount and passed on to payment.
		double total = 0.0;
		for (int i = 0; i < cartList.size(); i++) {
			total += (Double.parseDouble(cartList.get(i).discountRate) * cartList.get(i).quantity);
		}
		totalAmount = String.valueOf(total);
		txtTotal.setText("Total : " + getString(R.string.rupee) + " " + totalAmount);

		txtChangeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent changeAddress = new Intent(CheckoutActivityNew.this, AddressListActivity.class);
				// The true flag makes AddressListActivity return the tapped address instead of
				// just listing it.
				changeAddress.putExtra("isCheckout", true);
				startActivityForResult(changeAddress, ADDRESS_INTENT_REQUESTCODE);
			}
		});

		btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: empty cart, then no address chosen, then no network.
				// Only when all pass is the order sent.
				if (cartList.size() == 0)
					Toast.makeText(CheckoutActivityNew.this, "Your cart is empty.", Toast.LENGTH_SHORT).show();
				else if (addressId.equals(""))
					Toast.makeText(CheckoutActivityNew.this, "Please select delivery address.", Toast.LENGTH_SHORT).show();
				else if (!isNetworkAvailable())
					Toast.makeText(CheckoutActivityNew.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
				else
					new AddOrderAsync().execute();
			}
		});

		if (isNetworkAvailable())
			fetchAddresses();
		else
			Toast.makeText(CheckoutActivityNew.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void fetchAddresses() {
		// The list starts empty and is replaced on the worker thread.
		addressList = new ArrayList<>();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Addresses are fetched by the inherited custID.
					addressList = AddressServices.getAddressByUser(custID);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With no addresses, addressId is cleared so that Place Order stays
							// blocked, and the link text invites the user to add one.
							if (addressList.size() == 0) {
								addressId = "";
								txtChangeAddress.setText("Add / Change  Address");
								txtCustomerName.setText("No address available");
								txtAddress.setText("");
							} else {
								txtCustomerName.setText(addressList.get(0).Name);
								txtAddress.setText(addressList.get(0).Address1 + " " + addressList.get(0).Address2 + "\n"
										+ addressList.get(0).City + ", " + addressList.get(0).State + "\n" + addressList.get(0).ZIP);
								// The first address the service returns becomes the default
								// delivery address. If the call throws, addressId stays "".
								addressId = addressList.get(0).AddressId;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the address that is currently selected.
		if (requestCode == ADDRESS_INTENT_REQUESTCODE && resultCode == RESULT_OK) {
			txtCustomerName.setText(data.getStringExtra("name"));
			txtAddress.setText(data.getStringExtra("address1") + " , " + data.getStringExtra("address2") + "\n"
					+ data.getStringExtra("City") + " , " + data.getStringExtra("State") + "\n" + data.getStringExtra("Zip"));
			addressId = data.getStringExtra("address_id");
		}
	}

	/**
	 * The cart as the JSON array text AddOrder takes: ItemId, ItemName, Quantity and the unit Price.
	 */
	private String getOrderDetailString() throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < cartList.size(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("ItemId", cartList.get(i).itemID);
			obj.put("ItemName", cartList.get(i).itemName);
			obj.put("Quantity", cartList.get(i).quantity);
			// The price is sent as the unparsed discountRate string; the quantity goes as an int.
			obj.put("Price", cartList.get(i).discountRate);
			array.put(obj);
		}
		return array.toString();
	}

	private class AddOrderAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the field so that onPostExecute can dismiss it.
			pDialog = ProgressDialog.show(CheckoutActivityNew.this, null, null, true);
			pDialog.setContentView(R.layout.progress_dialog);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				AddOrderObject obj = new AddOrderObject();
				// JSON or network exceptions are caught below. orderId then keeps its previous
				// value, which is null on a first attempt, and the failure toast follows.
				obj.OrderDetailString = getOrderDetailString();
				obj.customerid = custID;
				obj.HotelId = hotelId;
				obj.Mobile = mobNo;
				obj.AddressId = addressId;
				// The fields this screen does not use are sent as empty strings.
				obj.PackageID = "";
				obj.PackageQuentity = "";
				obj.ExpectedDeliveryDate = "";
				obj.TotalAmount = totalAmount;
				obj.PaymentParams = "";
				obj.Extra = "";
				obj.OrderSpecification = "";
				orderId = OrderServices.AddOrder(obj);
				System.out.println("order_id " + orderId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// orderId is returned even after an exception.
			return orderId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// null, "" and "0" all count as failure; any other text is taken as the order id. For
			// example, "1234" opens PaymentActivity with orderid "1234" and the computed amount.
			if (result == null || result.equals("") || result.equals("0")) {
				Toast.makeText(CheckoutActivityNew.this, "Order not placed. Please try again.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(CheckoutActivityNew.this, PaymentActivity.class);
				intent.putExtra("orderid", result);
				intent.putExtra("amount", totalAmount);
				startActivity(intent);
				// Finishing means back from payment does not return to checkout.
				finish();
			}
		}
	}
}
