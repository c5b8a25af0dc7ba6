/*
 * Shows the confirmation after an order is placed: the order number in bold after a fixed prefix,
 * and the time string passed in the intent. The delivery note is hidden when the "Banquet" extra
 * is true. Both buttons and back set RESULT_OK with a "finish" extra for the caller, close this
 * screen, and open either the order list or the home screen with CLEAR_TOP; the toolbar's up arrow
 * goes through back. The menu adds a dial action for a fixed number.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;

public class OrderComplete extends BaseActivity {
	private TextView text_orderId, text_datetime,txt_deliver_text;
	private Button btn_orderStatus, btnShopping;
	private Toolbar mToolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		Intent in = getIntent();
		// The "orderid" extra must be present, since orderId.length() is called on it below.
		String orderId = in.getStringExtra("orderid");
		String dateTime = in.getStringExtra("dateTime");
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("THANK YOU");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		text_orderId = (TextView)findViewById(R.id.order_id);
		text_datetime = (TextView) findViewById(R.id.order_datetime);
		txt_deliver_text = (TextView) findViewById(R.id.txt_deliver_text);
		if (getIntent().getBooleanExtra("Banquet",false)) {
			txt_deliver_text.setVisibility(View.GONE);
		}
		btn_orderStatus = (Button) findViewById(R.id.btn_chk_order_status);
		btnShopping = (Button) findViewById(R.id.btn_countinue_shopping);
		
		SpannableStringBuilder str = new SpannableStringBuilder(orderId);
		// The span covers index 0 to the length; for "A123" that is 0 to 4. EXCLUSIVE_EXCLUSIVE
		// keeps text added at either edge from taking on the bold style.
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, orderId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The plain prefix comes first, so only the appended number shows in bold.
		text_orderId.setText(new SpannableStringBuilder("Your Order Number ").append(str));
		text_datetime.setText(dateTime);
		
		btn_orderStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inHome = new Intent();
				inHome.putExtra("finish", true);
				// The result is set before finish so the calling screen receives the "finish"
				// flag.
				setResult(RESULT_OK, inHome);
				OrderComplete.this.finish();
				Intent in = new Intent(OrderComplete.this, OrderListActivity.class);
				// With CLEAR_TOP, an OrderListActivity already in the task is brought forward and
				// the screens above it are removed.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});
		
		btnShopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inHome = new Intent();
				inHome.putExtra("finish", true);
				setResult(RESULT_OK, inHome);
				OrderComplete.this.finish();
				Intent in = new Intent(OrderComplete.this,HomeActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent inHome = new Intent();
		inHome.putExtra("finish", true);
		setResult(RESULT_OK, inHome);
		this.finish();
		Intent in = new Intent(this,HomeActivity.class);
		// Back uses CLEAR_TOP alone, which returns to an existing HomeActivity and drops the
		// screens above it.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.call_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Sending the up arrow through onBackPressed gives it the same result and navigation
			// as the back key.
			onBackPressed();
			return true;
		case R.id.menu_call:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100100", null));
			startActivity(dialIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
