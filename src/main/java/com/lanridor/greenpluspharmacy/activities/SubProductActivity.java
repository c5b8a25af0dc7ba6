/*
 * Shows the items of one category fetched from a web service and lets the user add or remove units
 * of each item in a local cart store. The user can also sort the list, search, or open the cart or
 * an item's detail. onCreate reads the extras, wires the listeners and starts fetchItems, which
 * loads the items on a worker thread, merges stored cart quantities into them and hands them to
 * the adapter on the UI thread. The list field is shared: adapter positions, the sort methods and
 * the cart methods all index or reorder that one instance. Cart methods open dataManager before
 * use and close it after, then ShowBottomBar rereads the whole cart on a worker thread and totals
 * it.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.ItemsAdapter;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.lanridor.greenpluspharmacy.utils.ItemClickSupport;
import com.lanridor.greenpluspharmacy.webcalls.HotelListingServices;

import java.util.ArrayList;
import java.util.List;

public class SubProductActivity extends BaseActivity {

	private LinearLayout imgNext;
	private ImageView imgBack, imgSearch;
	private EditText txtSearch;
	private RecyclerView listViewItems;
	private LinearLayout lyt_comingsoon, lyt_bottom, lyt_sort;
	private RelativeLayout lytLoading;
	/**
	 * Both are set from the launching intent; CategoryID selects which items fetchItems requests.
	 */
	private String CategoryID, CategoryName;
	private ItemsAdapter iAdapter;
	/**
	 * Null until fetchItems assigns it on its worker thread; positions from adapter callbacks and
	 * item clicks index straight into it.
	 */
	private List<ItemData> list;
	private static final int TO_CART = 5264;
	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private int TO_PAYMENT = 3565;

	private List<MyCartData> cartList;

	/**
	 * Passed through unchanged to every screen started from here.
	 */
	private String hotelTypeId;
	private TextView txtNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_product);
		getIds();
		// getStringExtra returns null for an extra the caller did not set.
		CategoryID = getIntent().getStringExtra("CategoryID");
		CategoryName = getIntent().getStringExtra("CategoryName");

		hotelTypeId = getIntent().getStringExtra("hotelTypeId");
		System.out.println("hotelTypeId_sub: "+hotelTypeId);

		// The adapter raises one callback with four flags. Only add (add one) and sub (remove
		// one) are acted on, both against cart id "1".
		iAdapter = new ItemsAdapter(this, new OnListButtonListener() {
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
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
		imgSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Only the exact empty string is rejected, so text made only of spaces still
				// starts a search.
				if (txtSearch.getText().toString().equals(""))
				{
					Toast.makeText(
							SubProductActivity.this,
							"Please enter product name to search.",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(SubProductActivity.this,
							SearchItemActivity.class);
					intent.putExtra("SearchKey", txtSearch.getText().toString());
					intent.putExtra("hotelTypeId", hotelTypeId);
					startActivity(intent);
					// Cleared after launching so the box is empty when the user comes back.
					txtSearch.setText("");
				}

			}
		});

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The keyboard's search key launches without the empty-text check the button
				// makes; returning true consumes the action, while any other action returns false
				// so default handling proceeds.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					Intent intent = new Intent(SubProductActivity.this,
							SearchItemActivity.class);
					intent.putExtra("SearchKey", txtSearch.getText().toString());
					intent.putExtra("hotelTypeId", hotelTypeId);
					startActivity(intent);
					txtSearch.setText("");
					return true;
				}
				return false;
			}
		});



		imgNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(SubProductActivity.this, CartProductsActivity.class);
				intent.putExtra("hotelTypeId", hotelTypeId);
				startActivity(intent);
			}
		});
		lyt_sort.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				sort();
			}
		});

		// Without a network list stays null, which is why sort returns early in that case.
		if (isNetworkAvailable())
		{
			fetchItems();
		}
		else
		{
			Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
		}

		// The clicked ItemData travels as "CartObj", and the result comes back under TO_PAYMENT so
		// a finish request from the detail screen can also close this one.
		ItemClickSupport.addTo(listViewItems).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
		{
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				Intent intent = new Intent(SubProductActivity.this, ProductDetailNew.class);
				intent.putExtra("CartObj", list.get(position));
				intent.putExtra("hotelTypeId", hotelTypeId);
				startActivityForResult(intent, TO_PAYMENT);
			}
		});
	}

	/**
	 * Must run after setContentView and before onCreate attaches listeners, since those calls use
	 * these fields directly.
	 */
	private void getIds()
	{
		txtSearch = (EditText)findViewById(R.id.txtSearch);
		imgBack = (ImageView)findViewById(R.id.imgBack);
		imgSearch = (ImageView)findViewById(R.id.imgSearch);
		listViewItems = (RecyclerView)findViewById(R.id.listViewItems);
		lyt_comingsoon = (LinearLayout)findViewById(R.id.lyt_comingsoon);
		lytLoading = (RelativeLayout)findViewById(R.id.lytLoading);
		lyt_bottom = (LinearLayout)findViewById(R.id.lyt_bottom);
		lyt_sort = (LinearLayout)findViewById(R.id.lyt_sort);

		imgNext = (LinearLayout)findViewById(R.id.imgNext);
		txtNoData = (TextView)findViewById(R.id.txtNoData);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every row from the current list contents, including any quantities changed while
		// this screen was active.
		iAdapter.notifyDataSetChanged();
	}

	private void sort()
	{
		// With no network the list was never fetched, so there is nothing to sort.
		if (list == null)
			return;
		// Option indexes 0 to 2 match the switch cases below.
		String[] items = {"By Product Name", "By Price (low to high)", "By Price (high to low)"};
		AlertDialog.Builder alert = new AlertDialog.Builder(SubProductActivity.this);
		alert.setTitle("Sort");
		// -1 leaves no option preselected; picking one closes the dialog at once and starts that
		// sort.
		alert.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int option)
			{
				dialogInterface.dismiss();
				switch (option)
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
		alert.show();
	}

	/**
	 * On a worker thread, for each i and each later j, the item now at i is swapped with j
	 * whenever it has FoodType "1". Example: [A(1), B(2)] gives i=0, j=1, A is type "1", swap,
	 * result [B, A].
	 */
	private void sortNonVeg(){
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// The sort works on a copy; the list the adapter shows is reordered only on the UI
				// thread, in place, so rows never read a list that is being sorted.
				final List<ItemData> shown = SubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for(int i=0;i<list.size();i++)
				{
					for(int j=i+1;j<list.size();j++)
					{
						if(list.get(i).FoodType.equals("1"))
						{
							ItemData tempObject = list.get(i);
							list.set(i, list.get(j));
							list.set(j, tempObject);
						}
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown.clear();
						shown.addAll(list);
						// The adapter gets back the same list instance, now holding the sorted
						// order.
						iAdapter.setList(SubProductActivity.this.list);
					}
				});
			}//end of run method
		};//end of thread
		t.start();
		iAdapter.notifyDataSetChanged();
	}

	/**
	 * Same pass as sortNonVeg but swaps when the item at i has FoodType "2".
	 */
	private void sortVeg(){
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final List<ItemData> shown = SubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for(int i=0;i<list.size();i++)
				{
					for(int j=i+1;j<list.size();j++)
					{
						if(list.get(i).FoodType.equals("2"))
						{
							ItemData tempObject = list.get(i);
							list.set(i, list.get(j));
							list.set(j, tempObject);
						}
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(SubProductActivity.this.list);
					}
				});
			}//end of run method
		};//end of thread
		t.start();
		iAdapter.notifyDataSetChanged();
	}
	/**
	 * Exchange sort: each i is compared with every later j and swapped when j's name is smaller,
	 * so after pass i position i holds the smallest remaining name; cost grows with the square of
	 * the list size.
	 */
	private void sortByName()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final List<ItemData> shown = SubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for(int i=0;i<list.size();i++)
				{
					for(int j=i+1;j<list.size();j++)
					{
						// compareTo is case-sensitive on UTF-16 values, so "Zinc" sorts before
						// "aspirin" because 'Z' (90) is below 'a' (97).
						if(list.get(i).ItemName.compareTo(list.get(j).ItemName)>0)
						{
							ItemData tempObject = list.get(i);
							list.set(i, list.get(j));
							list.set(j, tempObject);
						}
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(SubProductActivity.this.list);
					}
				});
			}//end of run method
		};//end of thread
		t.start();
		iAdapter.notifyDataSetChanged();
	}

	/**
	 * Same exchange sort, ordering by DiscountRate parsed as a float, ascending.
	 */
	private void sortByPriceLtH()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{//1.low to high
				final List<ItemData> shown = SubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for(int i=0;i<list.size();i++)
				{
					for(int j=i+1;j<list.size();j++)
					{
						// A rate that is not a number makes parseFloat throw
						// NumberFormatException, which ends the thread before the shown list is
						// touched.
						if(Float.parseFloat(list.get(i).DiscountRate)>Float.parseFloat(list.get(j).DiscountRate))
						{
							ItemData tempObject = list.get(i);
							list.set(i, list.get(j));
							list.set(j, tempObject);
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(SubProductActivity.this.list);
					}
				});

			}//end of run method
		};//end of thread
		t.start();
		iAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirror of sortByPriceLtH with the comparison reversed, giving highest DiscountRate first.
	 */
	private void sortByPriceHtL()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final List<ItemData> shown = SubProductActivity.this.list;
				final List<ItemData> list = new ArrayList<>(shown);
				for(int i=0;i<list.size();i++)
				{
					for(int j=i+1;j<list.size();j++)
					{
						if(Float.parseFloat(list.get(i).DiscountRate)<Float.parseFloat(list.get(j).DiscountRate))
						{
							ItemData tempObject = list.get(i);
							list.set(i, list.get(j));
							list.set(j, tempObject);
						}
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shown.clear();
						shown.addAll(list);
						iAdapter.setList(SubProductActivity.this.list);
					}
				});
			}//end of run method
		};//end of thread
		t.start();
		iAdapter.notifyDataSetChanged();
	}

	private void fetchItems()
	{
		// Loader shows and the list hides until the UI-thread block below reverses this.
		listViewItems.setVisibility(View.GONE);
		lytLoading.setVisibility(View.VISIBLE);
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					// If the service call throws, list keeps this empty list, so the finally block
					// shows the coming-soon layout instead of reading null.
					list = new ArrayList<ItemData>();
					list = HotelListingServices.fetchCategoryItems(CategoryID);
					// Each fetched item's qty becomes its stored quantity in cart "1", or "0" if
					// absent, so rows open showing current counts.
					dataManager.open();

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
					// View and adapter changes must happen on the main thread, hence the hand-off
					// from this worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							listViewItems.setVisibility(View.VISIBLE);
							lytLoading.setVisibility(View.GONE);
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
					// This runs after success or failure: the loader goes, and an empty result shows
					// the coming-soon layout.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lytLoading.setVisibility(View.GONE);
							if (list.isEmpty()) {
								lyt_comingsoon.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		};
		t.start();
	}



	/**
	 * Builds a cart record from the item at pos. If the store already has it, the stored count
	 * plus one is written, otherwise 1. The new count is copied into the list item so its row
	 * shows it. Example: stored "2" becomes 3 and the row shows "3".
	 */
	private synchronized void addProductToCart(int pos, String cartId)
	{
		MyCartData item = new MyCartData();
		item.cartID = cartId;
		item.itemID = list.get(pos).ItemId;
		item.itemName = list.get(pos).ItemName;
		item.itemDesc = list.get(pos).Description;
		item.rate = list.get(pos).Rate;
		item.discountRate = list.get(pos).DiscountRate;
		item.catID = list.get(pos).CategoryId;
		// Cart id is fixed at "1", matching the "1" used for cart lookups in fetchItems.
		prefManager.connectDB();
		item.hotelID = prefManager.getString("HotelId");
		prefManager.closeDB();
		item.imagePath = list.get(pos).ImagePath;
		item.itemQty = list.get(pos).qty;
		// Overwritten in both branches below; the stored count, not the list's qty, decides the
		// new value.
		item.quantity = Integer.parseInt(list.get(pos).qty);

		dataManager.open();
		if (dataManager.isProductPresentinCart(item))
		{
			// Reads the count from the store rather than the list, so it stays correct if the list
			// copy is stale.
			int quant = Integer.parseInt(dataManager.getProductQuantity(cartId, list.get(pos).ItemId)) + 1;
			String qty = String.valueOf(quant);
			item.quantity = Integer.parseInt(qty);
			// The same insert call writes both new items and updated counts.
			dataManager.insertProductToCart(item);
			list.get(pos).qty = qty;
			Toast.makeText(SubProductActivity.this, "Quantity updated ", Toast.LENGTH_SHORT).show();
		}
		else
		{
			item.quantity = 1;
			list.get(pos).qty = "1";
			dataManager.insertProductToCart(item);
			Toast.makeText(SubProductActivity.this, "Product Added", Toast.LENGTH_SHORT).show();
		}

		dataManager.close();
		iAdapter.notifyDataSetChanged();
		// Recomputes the cart total after every change.
		ShowBottomBar();
	}

	/**
	 * If the item is stored with count above 1, count minus one is written (3 becomes 2). A count
	 * of exactly 1 deletes the item and resets its row to "0". An item not in the store changes
	 * nothing but is still redrawn.
	 */
	private synchronized void removeProductFromCart(int pos, String cartId)
	{
		MyCartData item = new MyCartData();
		item.cartID = cartId;
		item.itemID = list.get(pos).ItemId;
		item.itemName = list.get(pos).ItemName;
		item.itemDesc = list.get(pos).Description;
		item.rate = list.get(pos).Rate;
		item.discountRate = list.get(pos).DiscountRate;
		item.catID = list.get(pos).CategoryId;
		prefManager.connectDB();
		item.hotelID = prefManager.getString("HotelId");
		prefManager.closeDB();
		item.imagePath = list.get(pos).ImagePath;
		item.itemQty = list.get(pos).qty;


		dataManager.open();
		if (dataManager.isProductPresentinCart(item))
		{
			int quant = Integer.parseInt(dataManager.getProductQuantity(cartId, item.itemID));
			if (quant > 1)
			{
				int new_quant = Integer.parseInt(dataManager.getProductQuantity(cartId, list.get(pos).ItemId)) - 1;
				String qty = String.valueOf(new_quant);
				item.quantity = Integer.parseInt(qty);
				dataManager.insertProductToCart(item);
				list.get(pos).qty = qty;
				Toast.makeText(SubProductActivity.this, "Quantity updated", Toast.LENGTH_SHORT).show();
			}
			else if (quant == 1)
			{

				// Deletion is keyed by item id alone, not by cartId.
				dataManager.deleteProductFromCart(item.itemID);
				list.get(pos).qty = "0";
				Toast.makeText(SubProductActivity.this, "Product removed", Toast.LENGTH_SHORT).show();
			}
		}

		dataManager.close();
		iAdapter.notifyDataSetChanged();

		ShowBottomBar();
	}

	/**
	 * Reads every cart row on a worker thread, then totals them on the UI thread; both branches
	 * make the same call, and an empty cart totals 0.0.
	 */
	private void ShowBottomBar()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Shared field; it is replaced by the store's result before the UI-thread
					// block reads it.
					cartList = new ArrayList<MyCartData>();
					dataManager.open();
					cartList = dataManager.getCartItems();
					dataManager.close();

					System.out.println("cart size " + cartList.size());

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (cartList.size() != 0)
							{

								setTotalAmount(cartList);
							}
							else {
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
		};
		t.start();
	}

	/**
	 * Sums discountRate times quantity per row, for example "10.5"×2 plus "4"×1 gives 25.0; an
	 * empty list returns 0.0, and a non-numeric rate makes parseDouble throw.
	 */
	private double setTotalAmount(List<MyCartData> list)
	{
		double total = 0.0;
		for (int i = 0; i<list.size(); i++)
		{
			total += (Double.parseDouble(list.get(i).discountRate) * list.get(i).quantity);
		}
		return total;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.call_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			// The action-bar home button behaves as back, then falls through to the superclass.
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.menu_call:
				// ACTION_DIAL only opens the dialer with the number filled in; the user must still
				// place the call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100000", null));
				startActivity(dialIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When the detail screen returns OK with "finish" true, this activity passes the same intent
	 * up as its own result and closes, so the request continues to the screen that opened this
	 * one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode == TO_PAYMENT)
		{
			if(data!=null && data.getBooleanExtra("finish", false))
			{
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
