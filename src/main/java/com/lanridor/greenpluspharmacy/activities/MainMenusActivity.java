/*
 * Reads HotelId and HotelName from prefs and hotelTypeId from the intent. It loads the store's
 * categories on a worker thread and shows them in a two-column grid. Taps go through
 * ItemClickSupport, which indexes list by adapter position and passes CategoryID, CategoryName and
 * hotelTypeId to the product screen. The adapter is created only after a non-empty load.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.MainCategoriseAdapter;
import com.lanridor.greenpluspharmacy.objects.CategoryObject;
import com.lanridor.greenpluspharmacy.utils.ItemClickSupport;
import com.lanridor.greenpluspharmacy.webcalls.HotelListingServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the store saved in prefs HotelId. A category opens its products: the list
 * screen for the pharmacy's own stores (type "5000"), the grid screen for other types.
 */
public class MainMenusActivity extends BaseActivity {
	private Toolbar mToolbar;
	private RecyclerView recyclerCategories;
	private TextView txtEmpty;
	private ProgressDialog pDialog;
	private MainCategoriseAdapter cAdapter;
	private List<CategoryObject> list;
	/**
	 * hotelTypeId is null when the intent carries no such extra; that routes to the grid product
	 * screen.
	 */
	private String hotelId, hotelName, hotelTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menus);

		hotelTypeId = getIntent().getStringExtra("hotelTypeId");
		prefManager.connectDB();
		hotelId = prefManager.getString("HotelId");
		hotelName = prefManager.getString("HotelName");
		prefManager.closeDB();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(hotelName);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerCategories = (RecyclerView) findViewById(R.id.recyclerCategories);
		txtEmpty = (TextView) findViewById(R.id.txtEmpty);
		// Two columns, so the categories fill the grid in pairs.
		recyclerCategories.setLayoutManager(new GridLayoutManager(this, 2));

		ItemClickSupport.addTo(recyclerCategories).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				// The constant comes first in equals, so a null hotelTypeId gives false instead of
				// throwing.
				Intent intent = new Intent(MainMenusActivity.this,
						"5000".equals(hotelTypeId) ? SubProductActivity.class : BakerySubProductActivity.class);
				// list is the same object the adapter was built from, so a click position matches
				// the tapped item.
				intent.putExtra("CategoryID", list.get(position).CategoryId);
				intent.putExtra("CategoryName", list.get(position).CategoryName);
				intent.putExtra("hotelTypeId", hotelTypeId);
				startActivity(intent);
			}
		});

		if (isNetworkAvailable())
			fetchCategories();
		else
			Toast.makeText(MainMenusActivity.this, "Check Internet Connection...!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void fetchCategories() {
		pDialog = ProgressDialog.show(MainMenusActivity.this, null, null, true);
		pDialog.setContentView(R.layout.progress_dialog);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The list starts empty and is replaced on the worker thread.
		list = new ArrayList<>();

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Assigned on the worker thread and read only in the runnable posted after it.
					list = HotelListingServices.getCategories(hotelId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is dismissed inside the result runnable, before the grid
							// is shown or hidden.
							pDialog.dismiss();
							// With no categories, the grid is hidden and the empty text is shown
							// instead.
							if (list.size() == 0) {
								txtEmpty.setVisibility(View.VISIBLE);
								recyclerCategories.setVisibility(View.GONE);
							} else {
								txtEmpty.setVisibility(View.GONE);
								recyclerCategories.setVisibility(View.VISIBLE);
								cAdapter = new MainCategoriseAdapter(MainMenusActivity.this, list);
								recyclerCategories.setAdapter(cAdapter);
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
}
