/*
 * Reads the cart rows from the local database through the inherited dataManager and shows them
 * with CartAdapter. Every + or - writes to the database and then rereads everything through
 * showCart, so cartList, the rows and the total always come from the stored data rather than from
 * in-memory edits. Each database access is wrapped in open and close. Checkout only checks that
 * the list is non-empty, because CheckoutActivityNew reads the cart from the database itself.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.CartAdapter;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.MyCartData;

import java.util.List;

/**
 * The local cart: + and - change a row's quantity (- at 1 removes the row), the total follows,
 * and checkout goes on to CheckoutActivityNew. Reloaded on every resume.
 */
public class CartProductsActivity extends BaseActivity {
	private Toolbar mToolbar;
	private ListView listViewCart;
	private TextView txtTotal, txtEmptyCart;
	private LinearLayout lytBottom;
	private Button btnCheckout;
	private CartAdapter cAdapter;
	/**
	 * Replaced on each showCart call. Adapter positions index into it, so it must stay the same
	 * list that was last given to setList.
	 */
	private List<MyCartData> cartList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("MY CART");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.White));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listViewCart = (ListView) findViewById(R.id.listViewCart);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtEmptyCart = (TextView) findViewById(R.id.txtEmptyCart);
		lytBottom = (LinearLayout) findViewById(R.id.lytBottom);
		btnCheckout = (Button) findViewById(R.id.btnCheckout);

		cAdapter = new CartAdapter(CartProductsActivity.this, new OnListButtonListener() {
			@Override
			public void onButtonClicked(int position, boolean add, boolean sub, boolean check, boolean delete) {
				MyCartData item = cartList.get(position);
				dataManager.open();
				if (add) {
					item.quantity = item.quantity + 1;
					dataManager.insertProductToCart(item);
				} else if (sub) {
					if (item.quantity > 1) {
						item.quantity = item.quantity - 1;
						dataManager.insertProductToCart(item);
					} else {
						dataManager.deleteProductFromCart(item.itemID);
						Toast.makeText(CartProductsActivity.this, "Product removed", Toast.LENGTH_SHORT).show();
					}
				}
				// The database is closed before showCart, because showCart opens it again.
				dataManager.close();
				showCart();
			}
		});
		listViewCart.setAdapter(cAdapter);

		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartList.size() == 0)
					Toast.makeText(CartProductsActivity.this, "Your cart is empty.", Toast.LENGTH_SHORT).show();
				else
					startActivity(new Intent(CartProductsActivity.this, CheckoutActivityNew.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up cart changes made on other screens while this one was
		// paused.
		showCart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showCart() {
		dataManager.open();
		cartList = dataManager.getCartItems();
		dataManager.close();

		cAdapter.setList(cartList);

		// The total is printed with Double's default text. For example, 2 × "49.5" shows as
		// "99.0".
		txtTotal.setText("Total : " + getString(R.string.rupee) + " " + setTotalAmount(cartList));
		// An empty cart shows only the empty text; the list and the bottom bar holding the total
		// and checkout are hidden.
		txtEmptyCart.setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);
		listViewCart.setVisibility(cartList.size() == 0 ? View.GONE : View.VISIBLE);
		lytBottom.setVisibility(cartList.size() == 0 ? View.GONE : View.VISIBLE);
	}

	private double setTotalAmount(List<MyCartData> list) {
		double total = 0.0;
		for (int i = 0; i < list.size(); i++) {
			// Each discountRate is a string parsed per row, so a non-numeric rate throws
			// NumberFormatException. Example: "120" × 2 plus "35.5" × 1 gives 275.5.
			total += (Double.parseDouble(list.get(i).discountRate) * list.get(i).quantity);
		}
		return total;
	}
}
