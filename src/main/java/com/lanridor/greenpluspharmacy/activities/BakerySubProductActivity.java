/*
 * Shows one category's products in a two-column grid and lets the user add or remove single units
 * in cart "1", sort the rows, search, and open a product or the cart. The category id and
 * hotelTypeId arrive as intent extras. fetchItems loads the items on a worker thread, copies each
 * stored cart quantity into ItemData.qty, then gives the list to the adapter on the UI thread. The
 * list field is shared by worker threads, the UI thread and the adapter. Every cart change writes
 * through dataManager and then calls ShowBottomBar, which re-reads the whole cart on a worker
 * thread.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.BakerySubProductAdapter;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.lanridor.greenpluspharmacy.utils.ItemClickSupport;
import com.lanridor.greenpluspharmacy.webcalls.HotelListingServices;

import java.util.ArrayList;
import java.util.List;

public class BakerySubProductActivity extends BaseActivity
{
	private BakerySubProductAdapter iAdapter;
	/**
	 * Filled by ShowBottomBar's worker thread from dataManager.getCartItems(), then read on the UI
	 * thread.
	 */
	private List<MyCartData> cartList;
	/**
	 * Null until fetchItems' worker assigns it. After that, the adapter, the sort threads and the
	 * cart methods all use this one list.
	 */
	private List<ItemData> list;
	private String CategoryName, CategoryID, hotelTypeId;
	/**
	 * Request code for the product detail screen; onActivityResult matches on it to decide whether
	 * to close this screen too.
	 */
	private int TO_PAYMENT = 3565;
	private static final int TO_CART = 5264;		// Cart
	private ImageView imgBack, imgSearch;
	private EditText txtSearch;
	private RecyclerView listViewItems;
	private LinearLayout lyt_sort, imgNext, lyt_comingsoon, lyt_bottom;
	private RelativeLayout lytLoading;
	private TextView txtNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_product);

		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout.
		getIds();

		CategoryID = getIntent().getStringExtra("CategoryID");
		CategoryName = getIntent().getStringExtra("CategoryName");
		hotelTypeId = getIntent().getStringExtra("hotelTypeId");
		System.out.println("hotelTypeId_bake: "+hotelTypeId);

		// Two columns, so items fill the grid left to right, two per row.
		listViewItems.setLayoutManager(new GridLayoutManager(this, 2));
		// Each +/- tap changes the cart by exactly one unit of the item at that position, always
		// in cart "1". Calls with neither add nor sub set do nothing here.
		iAdapter = new BakerySubProductAdapter(BakerySubProductActivity.this, new OnListButtonListener()
		{
			@Override
			public void onButtonClicked(int position, boolean add, boolean sub, boolean check, boolean delete)
			{
				if (add)
				{
					addProductToCart(position, "1");
				}
				else if (sub)
				{
					removeProductFromCart(position, "1");
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		imgSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button refuses an empty query. The keyboard search action below does not
				// check, so it can send an empty SearchKey.
				if (txtSearch.getText().toString().equals(""))
					Toast.makeText(BakerySubProductActivity.this,
							"Please enter product name to search.", Toast.LENGTH_SHORT).show();
				else
				{
					Intent intent = new Intent(BakerySubProductActivity.this, SearchItemActivity.class);
					intent.putExtra("SearchKey", txtSearch.getText().toString());
					intent.putExtra("hotelTypeId", hotelTypeId);
					startActivity(intent);
					// The field is cleared after the search starts, so returning here shows an
					// empty box.
					txtSearch.setText("");
				}
			}
		});

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search key is consumed (returns true); other editor actions
				// return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					Intent intent = new Intent(BakerySubProductActivity.this, SearchItemActivity.class);
					intent.putExtra("SearchKey", txtSearch.getText().toString());
					intent.putExtra("hotelTypeId", hotelTypeId);
					startActivity(intent);
					txtSearch.setText("");

					return true;
				}
				return false;
			}
		});

		imgNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(BakerySubProductActivity.this, CartProductsActivity.class);
				startActivity(intent);
			}
		});

		lyt_sort.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				sort();
			}
		});

		// Without a network the list stays null. sort() and onResume both allow for that.
		if (isNetworkAvailable())
			fetchItems();
		else
			Toast.makeText(BakerySubProductActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

		// The tapped ItemData is passed whole as an extra, so it must be Parcelable or
		// Serializable. The screen is started for a result so that onActivityResult can close this
		// one as well.
		ItemClickSupport.addTo(listViewItems).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				Intent intent = new Intent(BakerySubProductActivity.this, ProductDetailNew.class);
				intent.putExtra("CartObj", list.get(position));
				intent.putExtra("hotelTypeId", hotelTypeId);
				startActivityForResult(intent, TO_PAYMENT);
			}
		});
	}

	private void getIds()
	{
		txtSearch = findViewById(R.id.txtSearch);
		imgBack = findViewById(R.id.imgBack);
		imgSearch = findViewById(R.id.imgSearch);
		listViewItems = findViewById(R.id.listViewItems);
		lyt_comingsoon = findViewById(R.id.lyt_comingsoon);
		lytLoading = findViewById(R.id.lytLoading);
		lyt_bottom = findViewById(R.id.lyt_bottom);
		lyt_sort = findViewById(R.id.lyt_sort);
		imgNext = findViewById(R.id.imgNext);
		txtNoData = findViewById(R.id.txtNoData);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every return to this screen, including the first, right after onCreate. Each
		// item's qty is re-read from the cart store so the rows show what the store holds now.
		dataManager.open();
		try
		{
			// If list is still null (the fetch hasn't finished or never started), size() throws
			// and the empty catch skips the rest of the refresh.
			for (int i = 0; i < list.size(); i++)
			{
				if (dataManager.isProductPresentinCart("1", list.get(i).ItemId))
				{
					list.get(i).qty = dataManager.getProductQuantity("1", list.get(i).ItemId);
				}
				else
				{
					list.get(i).qty = "0";
				}
			}

			dataManager.close();
			ShowBottomBar();
			iAdapter.notifyDataSetChanged();
		}
		catch (NullPointerException e) {}
	}

	private void sort()
	{
		// With no network the list was never fetched, so there is nothing to sort.
		if (list == null)
			return;
		// The dialog index is passed to the switch below: 0 sorts by name, 1 by price ascending, 2
		// by price descending. The -1 leaves no option pre-checked.
		final CharSequence[] sort_by = {"By Product Name", "By Price (low to high)", "By Price (high to low)"};
		AlertDialog.Builder builder = new AlertDialog.Builder(BakerySubProductActivity.this);
		builder.setTitle("Sort");
		builder.setSingleChoiceItems(sort_by, -1, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialogInterface, int item)
			{
				// The dialog is dismissed before sorting starts, so only one choice is handled per
				// dialog.
				dialogInterface.dismiss();
				switch (item)
				{
					case 0:
						sortByName();
						break;
					case 1:
						sortByPriceLtH();
						break;
					case 2:
						sortByPriceHtL();
						break;
				}
			}
		});
		builder.show();
	}

	private void sortNonVeg()
	{
		new Thread()
		{
			public void run()
			{
				// The sort works on a copy; the list the adapter shows is reordered only on the UI
				// thread, in place, so rows never read a list that is being sorted.
				final List<ItemData> shown = BakerySubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for (int i = 0; i < list.size(); i++)
				{
					for (int j = i + 1; j < list.size(); j++)
					{
						if (list.get(i).FoodType.equals("1"))
						{
							ItemData temp = list.get(i);
							list.set(i, list.get(j));
							list.set(j, temp);
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(BakerySubProductActivity.this.list);
					}
				});
			}
		}.start();

		iAdapter.notifyDataSetChanged();
	}

	private void sortVeg()
	{
		new Thread()
		{
			public void run()
			{
				final List<ItemData> shown = BakerySubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for (int i = 0; i < list.size(); i++)
				{
					for (int j = i + 1; j < list.size(); j++)
					{
						if (list.get(i).FoodType.equals("2"))
						{
							ItemData temp = list.get(i);
							list.set(i, list.get(j));
							list.set(j, temp);
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(BakerySubProductActivity.this.list);
					}
				});
			}
		}.start();

		iAdapter.notifyDataSetChanged();
	}

	/**
	 * Exchange sort, O(n²), done on a copy off the UI thread. The result reaches the adapter's list
	 * on the UI thread. compareTo is case-sensitive, so "Zebra" sorts before "apple".
	 */
	private void sortByName()
	{
		new Thread()
		{
			public void run()
			{
				final List<ItemData> shown = BakerySubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for (int i = 0; i < list.size(); i++)
				{
					for (int j = i + 1; j < list.size(); j++)
					{
						if ((list.get(i).ItemName.compareTo(list.get(j).ItemName)) > 0)
						{
							ItemData temp = list.get(i);
							list.set(i, list.get(j));
							list.set(j, temp);
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(BakerySubProductActivity.this.list);
					}
				});
			}
		}.start();

		iAdapter.notifyDataSetChanged();
	}

	private void sortByPriceLtH()
	{
		new Thread()
		{
			public void run()
			{
				final List<ItemData> shown = BakerySubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for (int i = 0; i < list.size(); i++)
				{
					for (int j = i + 1; j < list.size(); j++)
					{
						// Ascending exchange sort on the numeric DiscountRate. For "120" at i and
						// "85.5" at j, 120 > 85.5 swaps them, so each position i ends up holding
						// the smallest remaining price. A value that isn't a number makes
						// parseFloat throw on this worker thread.
						if (Float.parseFloat(list.get(i).DiscountRate) > Float.parseFloat(list.get(j).DiscountRate))
						{
							ItemData temp = list.get(i);
							list.set(i, list.get(j));
							list.set(j, temp);
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(BakerySubProductActivity.this.list);
					}
				});
			}
		}.start();

		iAdapter.notifyDataSetChanged();
	}

	private void sortByPriceHtL()
	{
		new Thread()
		{
			public void run()
			{
				final List<ItemData> shown = BakerySubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for (int i = 0; i < list.size(); i++)
				{
					for (int j = i + 1; j < list.size(); j++)
					{
						// The same loop with the comparison reversed. "85.5" at i and "120" at j
						// swap, so the highest price comes first.
						if (Float.parseFloat(list.get(i).DiscountRate) < Float.parseFloat(list.get(j).DiscountRate))
						{
							ItemData temp = list.get(i);
							list.set(i, list.get(j));
							list.set(j, temp);
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(BakerySubProductActivity.this.list);
					}
				});
			}
		}.start();

		iAdapter.notifyDataSetChanged();
	}

	private void fetchItems()
	{
		listViewItems.setVisibility(View.GONE);
		lytLoading.setVisibility(View.VISIBLE);
		new Thread()
		{
			public void run()
			{
				try
				{
					list = new ArrayList<>();
					// A blocking network call, which is why all of fetchItems runs off the UI
					// thread. The fresh ArrayList assigned just above is replaced by whatever this
					// call returns.
					list = HotelListingServices.fetchCategoryItems(CategoryID);

					dataManager.open();
					// Items already in cart "1" take their stored quantity and all others get "0".
					// addProductToCart parses this string with Integer.parseInt, so it must always
					// hold an integer.
					for (int i = 0; i < list.size(); i++)
					{
						if (dataManager.isProductPresentinCart("1", list.get(i).ItemId))
						{
							list.get(i).qty = dataManager.getProductQuantity("1", list.get(i).ItemId);
						}
						else
						{
							list.get(i).qty = "0";
						}
					}
					dataManager.close();

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							listViewItems.setVisibility(View.VISIBLE);
							lytLoading.setVisibility(View.GONE);

							// The adapter is attached to the RecyclerView only here, after a
							// successful fetch. Before that the grid has no adapter.
							iAdapter.setList(list);
							listViewItems.setAdapter(iAdapter);
						}
					});
				}
				catch (Exception e)
				{
					Log.e("set iadapter ", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
				finally
				{
					// Runs after both success and failure, so a failed fetch still hides the loader
					// and an empty or failed fetch shows the coming-soon layout.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							lytLoading.setVisibility(View.GONE);
							if (list.isEmpty())
							{
								lyt_comingsoon.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Builds a MyCartData snapshot of the tapped item, with the hotel id read from preferences,
	 * then writes it to cart cartID. It is synchronized on the activity, so two taps'
	 * read-increment-write steps never overlap.
	 */
	private synchronized void addProductToCart(int position, String cartID)
	{
		MyCartData obj = new MyCartData();
		obj.cartID = cartID;
		obj.itemID = list.get(position).ItemId;
		obj.itemName = list.get(position).ItemName;
		obj.itemDesc = list.get(position).Description;
		obj.rate = list.get(position).Rate;
		obj.discountRate = list.get(position).DiscountRate;
		obj.catID = list.get(position).CategoryId;
		prefManager.connectDB();
		obj.hotelID = prefManager.getString("HotelId");
		prefManager.closeDB();
		obj.imagePath = list.get(position).ImagePath;
		obj.itemQty = list.get(position).qty;
		// Parsed from the row's qty string. It is overwritten below in both branches, so this
		// value is never the one stored.
		obj.quantity = Integer.parseInt(list.get(position).qty);

		dataManager.open();
		if (dataManager.isProductPresentinCart(obj))
		{
			// The new count comes from the stored quantity, not the row's copy. Stored "2" gives
			// "3", which is written back through insertProductToCart and mirrored into the row.
			String qty = String.valueOf(Integer.parseInt(dataManager.getProductQuantity(cartID, list.get(position).ItemId)) + 1);
			obj.quantity = Integer.parseInt(qty);
			dataManager.insertProductToCart(obj);

			list.get(position).qty = qty;

			Toast.makeText(BakerySubProductActivity.this, "Quantity updated ", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// First unit of an item not yet in the cart: store quantity 1 and show "1" on the row.
			obj.quantity = 1;
			list.get(position).qty = "1";
			dataManager.insertProductToCart(obj);
			Toast.makeText(BakerySubProductActivity.this, "Product Added", Toast.LENGTH_SHORT).show();
		}
		dataManager.close();

		iAdapter.notifyDataSetChanged();
		ShowBottomBar();
	}

	/**
	 * The mirror of addProductToCart, taking one unit away. A stored count above 1 is decremented,
	 * a count of 1 deletes the entry, and an item not in the cart leaves the store unchanged. The
	 * adapter refresh and bar update run in every case.
	 */
	private synchronized void removeProductFromCart(int position, String cartID)
	{
		MyCartData obj = new MyCartData();
		obj.cartID = cartID;
		obj.itemID = list.get(position).ItemId;
		obj.itemName = list.get(position).ItemName;
		obj.itemDesc = list.get(position).Description;
		obj.rate = list.get(position).Rate;
		obj.discountRate = list.get(position).DiscountRate;
		obj.catID = list.get(position).CategoryId;
		prefManager.connectDB();
		obj.hotelID = prefManager.getString("HotelId");
		prefManager.closeDB();
		obj.imagePath = list.get(position).ImagePath;
		obj.itemQty = list.get(position).qty;

		dataManager.open();
		if (dataManager.isProductPresentinCart(obj))
		{
			// The stored count decides the branch. For example, 3 becomes 2 and is written back,
			// while 1 removes the item and the row shows "0".
			int count = Integer.parseInt(dataManager.getProductQuantity(cartID, obj.itemID));
			if (count > 1)
			{
				String qty = String.valueOf(Integer.parseInt(dataManager.getProductQuantity(cartID, list.get(position).ItemId)) - 1);
				obj.quantity = Integer.parseInt(qty);
				dataManager.insertProductToCart(obj);
				list.get(position).qty = qty;
				Toast.makeText(BakerySubProductActivity.this, "Quantity updated", Toast.LENGTH_SHORT).show();
			}
			else if (count == 1)
			{
				// Deletion is by item id only. Unlike the update branch, it does not pass the cart
				// id.
				dataManager.deleteProductFromCart(obj.itemID);
				list.get(position).qty = "0";
				Toast.makeText(BakerySubProductActivity.this, "Product removed", Toast.LENGTH_SHORT).show();
			}
		}
		dataManager.close();

		iAdapter.notifyDataSetChanged();
		ShowBottomBar();
	}

	/**
	 * Re-reads every cart entry on a worker thread, then totals them on the UI thread. It is
	 * called after every add or remove and on resume.
	 */
	private void ShowBottomBar()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					cartList = new ArrayList<>();
					dataManager.open();
					cartList = dataManager.getCartItems();
					dataManager.close();

					System.out.println("cart size " + cartList.size());

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Both branches make the same call. An empty cart simply totals to 0.
							if (!(cartList.size() == 0))
							{
								setTotalAmount(cartList);
							}
							else
							{
								setTotalAmount(cartList);
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Sums discountRate × quantity over the given entries. For entries 45.5 × 2 and 30 × 1, the
	 * total is 91.0 + 30.0 = 121.0. An empty list returns 0.
	 */
	private double setTotalAmount(List<MyCartData> list)
	{
		double totalAmount = 0;
		for (int i = 0; i < list.size(); i++)
		{
			double amount = Double.parseDouble(list.get(i).discountRate);
			int qty = list.get(i).quantity;
			totalAmount = totalAmount + (amount * qty);

		}

		return totalAmount;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.call_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// After the break, the home press also reaches super.onOptionsItemSelected, because
			// only the call item returns early.
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_call:
				// ACTION_DIAL opens the dialer with the number filled in. It does not place the
				// call and needs no call permission.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100100", null)));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A child screen can close this one by returning RESULT_OK with "finish" set to true. The
		// same data is passed on to this screen's caller, so the closing carries back up the
		// chain.
		if (RESULT_OK == resultCode && TO_PAYMENT == requestCode && null != data && data.getBooleanExtra("finish", false))
		{
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
