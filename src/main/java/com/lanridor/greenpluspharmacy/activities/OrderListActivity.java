/*
 * Lists the user's past orders and opens MyOrderDetails for a tapped row. When the network is up,
 * fetchOrders calls OrderServices.getMyList(mobNo) on a plain thread. It then switches between the
 * loading, empty and list layouts on the UI thread. The field list is shared: it feeds the
 * adapter, and item clicks read the order to pass on from it.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.MyOrdersAdapter;
import com.lanridor.greenpluspharmacy.objects.OrderListObject;
import com.lanridor.greenpluspharmacy.webcalls.OrderServices;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
	private ListView listViewOrders;
	private MyOrdersAdapter pAdapter;
	private List<OrderListObject> list;
	private TextView txtEmpty;
	private ProgressBar progress;
	private LinearLayout ordersLoadingLayout,noOrdersLayout;

	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("MY ORDERS");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listViewOrders = (ListView) findViewById(R.id.listViewOrders);
		txtEmpty = (TextView) findViewById(R.id.txtEmpty);
		progress = (ProgressBar) findViewById(R.id.loading_spinner);
		ordersLoadingLayout=(LinearLayout)findViewById(R.id.loadingOrdersLayout);
		noOrdersLayout=(LinearLayout)findViewById(R.id.noOrdersLayout);

		// Without a network no fetch starts and no layout visibility is changed here; only the
		// toast appears.
		if (isNetworkAvailable()){
			fetchOrders();
		}
		else
			Toast.makeText(OrderListActivity.this, "Check Internet Connetion...!", Toast.LENGTH_SHORT).show();

			// Rows exist only once the success branch has set an adapter built from list, so
			// position i indexes that same list.
			listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {
				Intent it = new Intent(OrderListActivity.this, MyOrderDetails.class);
				// OrderListObject goes in as an extra, so this putExtra overload needs it to be
				// Serializable or Parcelable.
				it.putExtra("OrderDetails", list.get(i));
				startActivity(it);
			}
		});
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
			// The up arrow is treated like the back key.
			onBackPressed();
			return true;
		case R.id.menu_call:
			// Opens the dialer with a fixed number filled in, as on the confirmation screen.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100100", null));
			startActivity(dialIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	private void fetchOrders(){

		// Only the loading layout stays visible until the background thread posts its result.
		ordersLoadingLayout.setVisibility(View.VISIBLE);
		noOrdersLayout.setVisibility(View.GONE);
		listViewOrders.setVisibility(View.GONE);

		Thread thr = new Thread() {
			@Override
			public void run() {

				try {
					list =  new ArrayList<OrderListObject>();
					// Runs on the worker thread; the list is read on the UI thread only after
					// runOnUiThread posts the Runnable below.
					list = OrderServices.getMyList(mobNo);
					System.out.println("orders "+ list.size());
							// View changes are posted to the main thread, because views may only
							// be touched there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// An empty result shows the no-orders layout instead of an
									// empty list.
									if(list.isEmpty()){
										ordersLoadingLayout.setVisibility(View.GONE);
										noOrdersLayout.setVisibility(View.VISIBLE);
										listViewOrders.setVisibility(View.GONE);

									}
									else{
										ordersLoadingLayout.setVisibility(View.GONE);
										noOrdersLayout.setVisibility(View.GONE);
										listViewOrders.setVisibility(View.VISIBLE);
										// A new adapter is built on each fetch, replacing any
										// earlier one.
										pAdapter = new MyOrdersAdapter(OrderListActivity.this);
										pAdapter.setList(list);
										listViewOrders.setAdapter(pAdapter);
									}

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the spinner is hidden and the list view is shown as it stands,
					// while the no-orders layout stays hidden.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ordersLoadingLayout.setVisibility(View.GONE);
							noOrdersLayout.setVisibility(View.GONE);
							listViewOrders.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		};
		thr.start();
	}

}
