package com.lanridor.greenpluspharmacy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.PaymentModeAdapter;
import com.lanridor.greenpluspharmacy.objects.PaymentModeObject;
import com.lanridor.greenpluspharmacy.objects.PaymentObject;
import com.lanridor.greenpluspharmacy.payments.PayumoneyActivity;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pays the order in the "orderid" extra ("amount" to pay): cash on delivery empties the cart and
 * shows OrderComplete; online opens the gateway in PayumoneyActivity.
 */
public class PaymentActivity extends BaseActivity {
	private Toolbar mToolbar;
	private ListView listViewPaymentModes;
	private TextView txtAmount;
	private PaymentModeAdapter pAdapter;
	private List<PaymentModeObject> list;
	private String orderid, amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("PAYMENT");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		orderid = getIntent().getStringExtra("orderid");
		amount = getIntent().getStringExtra("amount");

		txtAmount = (TextView) findViewById(R.id.txtAmount);
		txtAmount.setText("Amount to pay : " + getString(R.string.rupee) + " " + amount);

		list = new ArrayList<>();
		PaymentModeObject cash = new PaymentModeObject();
		cash.id = "1";
		cash.name = "Cash on delivery";
		cash.imagId = R.mipmap.ic_launcher_round;
		list.add(cash);
		PaymentModeObject online = new PaymentModeObject();
		online.id = "2";
		online.name = "Pay online";
		online.imagId = R.mipmap.ic_launcher_round;
		list.add(online);

		listViewPaymentModes = (ListView) findViewById(R.id.listViewPaymentModes);
		pAdapter = new PaymentModeAdapter(this);
		pAdapter.setList(list);
		listViewPaymentModes.setAdapter(pAdapter);

		listViewPaymentModes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (list.get(i).id.equals("1"))
					cashOnDelivery();
				else
					payOnline();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void cashOnDelivery() {
		dataManager.open();
		dataManager.deleteProductsFromCart();
		dataManager.close();

		Intent intent = new Intent(PaymentActivity.this, OrderComplete.class);
		intent.putExtra("orderid", orderid);
		intent.putExtra("dateTime", new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date()));
		intent.putExtra("Banquet", false);
		startActivity(intent);
		finish();
	}

	private void payOnline() {
		PaymentObject paymentObj = new PaymentObject();
		prefManager.connectDB();
		paymentObj.email = prefManager.getString("userEmail");
		prefManager.closeDB();
		paymentObj.txnid = String.valueOf(System.currentTimeMillis());
		paymentObj.amount = amount;
		paymentObj.cust_id = custID;
		paymentObj.surl = WebserviceUtils.BaseUrl + "/payment/success";
		paymentObj.furl = WebserviceUtils.BaseUrl + "/payment/failure";

		Intent intent = new Intent(PaymentActivity.this, PayumoneyActivity.class);
		intent.putExtra("paymentObj", paymentObj);
		intent.putExtra("orderid", orderid);
		intent.putExtra("orderFrom", "Order");
		startActivity(intent);
		finish();
	}
}
