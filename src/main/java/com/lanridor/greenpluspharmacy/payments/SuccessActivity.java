package com.lanridor.greenpluspharmacy.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.BaseActivity;
import com.lanridor.greenpluspharmacy.activities.OrderComplete;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shown after the gateway returned to surl: the payment's details, the cart emptied; continue (or
 * back) opens OrderComplete for the "orderid" extra.
 */
public class SuccessActivity extends BaseActivity
{
	private TextView tvTransactionId, tvAmount, tvName, tvContact, tvEmail;
	private Button btnContinue;
	private String orderid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Payment Success");
		toolbar.setTitleTextColor(getResources().getColor(R.color.White));

		orderid = getIntent().getStringExtra("orderid");

		tvTransactionId = findViewById(R.id.tvTransactionId);
		tvAmount = findViewById(R.id.tvAmount);
		tvName = findViewById(R.id.tvName);
		tvContact = findViewById(R.id.tvContact);
		tvEmail = findViewById(R.id.tvEmail);
		btnContinue = findViewById(R.id.btnContinue);

		tvTransactionId.setText(getIntent().getStringExtra("txnid"));
		tvAmount.setText(getResources().getString(R.string.rupee) + " "+getIntent().getStringExtra("amount"));
		tvName.setText(getIntent().getStringExtra("firstname"));
		tvContact.setText(getIntent().getStringExtra("phone"));
		tvEmail.setText(getIntent().getStringExtra("email"));

		dataManager.open();
		dataManager.deleteProductsFromCart();
		dataManager.close();

		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(SuccessActivity.this, OrderComplete.class);
		i.putExtra("orderid", orderid);
		i.putExtra("dateTime", new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date()));
		i.putExtra("Banquet", false);
		startActivity(i);
		finish();
	}
}
