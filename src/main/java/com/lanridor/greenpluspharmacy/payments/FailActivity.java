/*
 * Shows the details of a failed payment and lets the user either pay again or go home. onCreate
 * reads the transaction id, amount, name, phone and email from the launching intent's extras, and
 * keeps the PaymentObject passed under "paymentObj". Repayment hands that same object, together
 * with the order id, amount and orderFrom, back to PayumoneyActivity. Cancel, the back key and the
 * toolbar home item all set a RESULT_OK result carrying finish=true, clear the stack down to
 * HomeActivity and close this screen.
 */
package com.lanridor.greenpluspharmacy.payments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.activities.HomeActivity;
import com.lanridor.greenpluspharmacy.objects.PaymentObject;

public class FailActivity extends AppCompatActivity
{
	private RelativeLayout rl;
	private int height;
	private DisplayMetrics dm;
	private PaymentObject paymentObj;
	private TextView tvTransactionId, tvAmount, tvName, tvContact, tvEmail;
	private Button btnRepayment, btnCancel;

	private String addressId = "";
	private String dateTime = "";
	private String orderid = "";

	/**
	 * Uses the same request code as PayumoneyActivity, so a result tagged with it can be
	 * recognised in onActivityResult.
	 */
	private static final int TO_COMPLETE = 2458;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Payment Fail");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

		dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;

		// getStringExtra returns null when the extra is absent, so these fields can end up null
		// despite their "" initial values.
		addressId = getIntent().getStringExtra("addressId");
		dateTime = getIntent().getStringExtra("date");

		orderid = getIntent().getStringExtra("orderid");

		rl = findViewById(R.id.rl);
		tvTransactionId = findViewById(R.id.tvTransactionId);
		tvAmount = findViewById(R.id.tvAmount);
		tvName = findViewById(R.id.tvName);
		tvContact = findViewById(R.id.tvContact);
		tvEmail = findViewById(R.id.tvEmail);

		btnRepayment = findViewById(R.id.btnRepayment);
		btnCancel = findViewById(R.id.btnCancel);

		// The header area takes a quarter of the screen height; for example, on a 1920 px tall
		// display it becomes 480 px. Because this runs in onCreate, the change is applied before
		// the first layout pass.
		rl.getLayoutParams().height = height/4;

		paymentObj = (PaymentObject) getIntent().getSerializableExtra("paymentObj");

		tvTransactionId.setText(getIntent().getStringExtra("txnid"));
		// The amount is prefixed with the currency symbol string resource and a space.
		tvAmount.setText(getResources().getString(R.string.rupee) + " "+getIntent().getStringExtra("amount"));
		tvName.setText(getIntent().getStringExtra("firstname"));
		tvContact.setText(getIntent().getStringExtra("phone"));
		tvEmail.setText(getIntent().getStringExtra("email"));

		btnRepayment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retries with the same PaymentObject, which also carries the transaction id, surl
				// and furl that PayumoneyActivity matches against.
				Intent i = new Intent(FailActivity.this,PayumoneyActivity.class);
				i.putExtra("paymentObj", paymentObj);
				i.putExtra("orderid",orderid);
				i.putExtra("amount",paymentObj.amount);
				i.putExtra("orderFrom",getIntent().getStringExtra("orderFrom"));
				startActivity(i);
				// This screen finishes after launching the retry, so back from the payment page
				// does not return here.
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result is set before finish(), so whichever screen started this one for a
				// result receives finish=true.
				Intent intent = new Intent();
				intent.putExtra("finish", true);
				setResult(RESULT_OK, intent);

				Intent i = new Intent(FailActivity.this,HomeActivity.class);
				// CLEAR_TOP removes any activities above an existing HomeActivity instead of
				// stacking a new copy on top of them.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on only when all three checks hold: the code is TO_COMPLETE, the
		// result is RESULT_OK and data is non-null. The data must also carry finish=true; any
		// other result leaves this screen open.
		if (resultCode == RESULT_OK && requestCode == TO_COMPLETE && data != null)
		{
			boolean isFinish = data.getBooleanExtra("finish", false);
			if (isFinish)
			{
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		intent.putExtra("finish", true);
		setResult(RESULT_OK, intent);

		Intent i = new Intent(FailActivity.this,HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
