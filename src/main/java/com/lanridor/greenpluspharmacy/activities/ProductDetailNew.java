/*
 * Shows one product passed in as a serialized ItemData under "CartObj" and lets the user mark it
 * as a favourite and change its quantity in the local cart "1". Every database call is wrapped in
 * its own dataManager.open()/close() pair. The plus and minus handlers write the new quantity to
 * the cart and then set txtQty. The TextWatcher on txtQty recomputes the total and swaps the minus
 * icon, so any quantity change shown on screen also updates the price. On stop, whether the plus
 * button was ever tapped is saved under "isrefresh" in preferences.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.objects.CartData;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailNew extends BaseActivity {

    /**
     * Set to true on the first plus tap and never set back to false here; onStop persists whatever
     * value it holds.
     */
    private boolean isrefresh = false;
    /**
     * Refreshed from the cart "1" each time the activity resumes.
     */
    private int count = 0;
    private TextView txtCartCount, txtoriginal, txtToolbarName, txtProductDescription, txtDisount, txtTotalAmount, txtSpicyLevel, txtProductName, txtProductMRP, txtOfferPrice, txtQty;
    private ImageView imgNext, imgCart, imgAdd, imgSubtract, ivBack, imgFoodType;
    private ProgressDialog pDialog;
    private Toolbar mToolbar;
    private RelativeLayout rlAddtoBag;
    private ItemData itemData;
    private TextView btnAddtoBag, txtBuyNow;
    private ImageView imgProduct;
    /**
     * spicy is a fixed "2" copied into every cart row this screen writes; hotelTypeId is only
     * forwarded to CartProductsActivity.
     */
    private String spicy = "2", hotelTypeId;
    private List<MyCartData> list, cartList;
    private ImageView imgFav, imgWishList;
    private String hotelName, hotelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_details);
        txtDisount = findViewById(R.id.txtDisount);
        ivBack = findViewById(R.id.ivBack);
        imgCart = findViewById(R.id.imgCart);
        txtoriginal = findViewById(R.id.txtoriginal);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgFoodType = findViewById(R.id.imgFoodType);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        Intent intent = getIntent();
        // itemData is dereferenced below without a null check, so the launching Intent must carry
        // a non-null "CartObj".
        itemData = (ItemData) intent.getSerializableExtra("CartObj");
        hotelTypeId = intent.getStringExtra("hotelTypeId");
        System.out.println("hotelTypeId_detail: " + hotelTypeId);
        prefManager.connectDB();
        hotelId = prefManager.getString("HotelId");
        hotelName = prefManager.getString("HotelName");
        prefManager.closeDB();
        imgFav = findViewById(R.id.imgFav);
        dataManager.open();
        // The heart icon starts red only if the product is already stored in favourites under id
        // "1"; otherwise the layout's default icon stays.
        if (dataManager.isProductInFev("1", itemData.ItemId)) {
            imgFav.setImageResource(R.drawable.ic_fvrt_red);
        }
        dataManager.close();
        imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailNew.this, CartProductsActivity.class);
                intent.putExtra("hotelTypeId", hotelTypeId);
                startActivity(intent);
                finish();
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.open();
                // Toggles the stored favourite state and keeps the icon in step with it: red after
                // adding, the plain icon after deleting.
                if (dataManager.isProductInFev("1", itemData.ItemId)) {
                    dataManager.deleteProductFromFev(itemData.ItemId);
                    imgFav.setImageResource(R.drawable.fav);
                } else {
                    dataManager.AddToFavourite(itemData);
                    imgFav.setImageResource(R.drawable.ic_fvrt_red);
                }
                dataManager.close();
            }
        });
        btnAddtoBag = findViewById(R.id.btnAddtoBag);
        txtBuyNow = findViewById(R.id.txtBuyNow);
        txtToolbarName = findViewById(R.id.txtToolbarName);
        txtToolbarName.setText(itemData.ItemName.toUpperCase());
        txtProductName = findViewById(R.id.txtProductName);
        txtProductMRP = findViewById(R.id.txtProductMRP);
        txtOfferPrice = findViewById(R.id.txtOfferPrice);
        txtProductDescription = findViewById(R.id.txtProductDescription);
        txtQty = findViewById(R.id.txtQty);
        imgAdd = findViewById(R.id.imgAdd);
        imgSubtract = findViewById(R.id.imgSubtract);
        imgProduct = findViewById(R.id.imgProductImage);
        // Both image dimensions are derived from the screen width. For example, a 1080 px wide
        // screen gives an image 702 px wide and 648 px tall.
        int height = this.imgProduct.getResources().getDisplayMetrics().heightPixels;
        double width = this.imgProduct.getResources().getDisplayMetrics().widthPixels;
        this.imgProduct.getLayoutParams().width = (int) (0.65 * width);
        this.imgProduct.getLayoutParams().height = (int) (0.60 * width);
        // Picasso shows the launcher icon while loading and the "unavailable" drawable if the
        // image path fails to load.
        Picasso.with(ProductDetailNew.this).load(itemData.ImagePath).error(R.drawable.unavailable)
                .placeholder(R.mipmap.ic_launcher_round).into(imgProduct);
        txtProductName.setText(itemData.ItemName);
        txtProductDescription.setText(itemData.Description);
        txtOfferPrice.setText(getResources().getString(R.string.rupee) + " " + itemData.DiscountRate);
        // This is a plain string comparison, so the MRP row is hidden only when both price texts
        // are identical character for character.
        if (itemData.DiscountRate.equals(itemData.Rate)) {
            txtoriginal.setVisibility(View.GONE);
            txtProductMRP.setVisibility(View.GONE);
        }
        txtProductMRP.setText(getResources().getString(R.string.rupee) + " " + itemData.Rate);
        txtProductMRP.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Both prices must parse as numbers, or Double.parseDouble throws NumberFormatException.
        // For example, Rate "120" and DiscountRate "100" give 20.0, shown as rupee "-20.0"; a zero
        // or negative difference hides the label.
        Double discount = Double.parseDouble(itemData.Rate) - Double.parseDouble(itemData.DiscountRate);
        if (discount > 0) {
            txtDisount.setVisibility(View.VISIBLE);
            txtDisount.setText(getString(R.string.rupee) + "-" + discount);
        } else {
            txtDisount.setVisibility(View.GONE);
        }
        MyCartData myCartData = new MyCartData();
        myCartData.cartID = "1";
        myCartData.itemID = itemData.ItemId;
        dataManager.open();
        dataManager.isProductPresentinCart(myCartData);
        dataManager.close();
        // setTotalAmount parses this text with Double.parseDouble, so the stored quantity must be
        // numeric. For example, "3" at a rate of "100" shows "Total : ₹ 300.0".
        String qty = getQuantity(itemData.ItemId);
        txtQty.setText(qty);
        txtTotalAmount.setText("Total : " + getResources().getString(R.string.rupee) + " " + String.valueOf(setTotalAmount(txtQty.getText().toString(), itemData.DiscountRate)));
        // Each setText on txtQty from the add and remove paths fires afterTextChanged. That
        // callback is the only place the total is refreshed after the first layout.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtTotalAmount.setText("Total : " + getResources().getString(R.string.rupee) + " " + String.valueOf(setTotalAmount(txtQty.getText().toString(), itemData.DiscountRate)));
                // Only the exact text "0" switches the minus icon to its zero state.
                if (txtQty.getText().toString().equals("0")) {
                    imgSubtract.setImageResource(R.drawable.minus_zero);
                } else {
                    imgSubtract.setImageResource(R.drawable.minus);
                }
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds exactly one unit, or starts the product at 1, through
                // addProductToCart.
                addProductToCart(itemData.ItemId, "1", "false");
                isrefresh = true;
            }
        });
        imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeProductFromCart("1", itemData.ItemId, "");
            }
        });
        // This button writes nothing to the cart, which the plus and minus buttons have already
        // updated. It only reports whether the quantity is still "0".
        btnAddtoBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtQty.getText().toString().equals("0")) {
                    Toast.makeText(ProductDetailNew.this, "Select Quantity ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductDetailNew.this, "Added to cart.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cart is blocked while the quantity shown is "0"; otherwise it moves
                // to the cart screen and closes this one.
                if (txtQty.getText().toString().equals("0")) {
                    Toast.makeText(ProductDetailNew.this, "Select Quantity ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ProductDetailNew.this, CartProductsActivity.class);
                    intent.putExtra("hotelTypeId", hotelTypeId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Multiplies the quantity text by the unit price text; either one being non-numeric throws
     * NumberFormatException.
     */
    private double setTotalAmount(String qty, String unitPrice) {
        double total = Double.parseDouble(qty) * Double.parseDouble(unitPrice);
        return total;
    }

    /**
     * Reads the quantity of prodID stored in the fixed cart "1".
     */
    private String getQuantity(String prodID) {
        String quant = "";
        String cartID = "1";
        dataManager.open();
        quant = dataManager.getProductQuantity(cartID, prodID);
        dataManager.close();
        return quant;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataManager.open();
        // Re-reads the cart item count on every resume, so changes made on other screens are
        // picked up.
        count = dataManager.getCartCount("1");
        dataManager.close();
        ShowBottomBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 5550100100", null));
                startActivity(intentCall);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles three cases. If the product is already in the cart, its stored quantity goes up by
     * one. If the cart is empty, or holds items of the same store, the product is inserted with
     * quantity 1. If the cart holds another store's items, the cart is cleared and nothing is
     * inserted.
     */
    private synchronized void addProductToCart(String prodID, String cartID, String flag) {
        boolean isPresent = false;
        String qty = "";
        MyCartData productObj = new MyCartData();
        productObj.cartID = cartID;
        productObj.itemID = itemData.ItemId;
        productObj.itemName = itemData.ItemName;
        productObj.itemDesc = itemData.Description;
        productObj.rate = itemData.Rate;
        productObj.discountRate = itemData.DiscountRate;
        productObj.catID = itemData.CategoryId;
        productObj.hotelID = hotelId;
        productObj.imagePath = itemData.ImagePath;
        productObj.itemQty = itemData.qty;
        productObj.spicylevel = spicy;
        productObj.hotelName = hotelName;
        productObj.foodType = itemData.FoodType;
        productObj.isSpicy = itemData.isSpicyType;
        dataManager.open();
        isPresent = dataManager.isProductPresentinCart(productObj);
        dataManager.close();
        if (isPresent) {
            dataManager.open();
            qty = dataManager.getProductQuantity(cartID, itemData.ItemId);
            // The stored quantity must be an integer string, or parseInt throws. For example, "2"
            // becomes 3, and the row is written back with quantity 3.
            int Quantity = Integer.parseInt(qty);
            Quantity = Quantity + 1;
            qty = String.valueOf(Quantity);
            productObj.quantity = Integer.parseInt(qty);
            dataManager.insertProductToCart(productObj);
            itemData.qty = qty;
            txtQty.setText(itemData.qty);
            dataManager.close();
        } else {
            dataManager.open();
            list = new ArrayList<>();
            list = dataManager.getCartItems();
            dataManager.close();
            // With an empty cart there is no store to compare against, so the product goes in at
            // once with quantity 1.
            if (list.size() == 0) {
                dataManager.open();
                productObj.quantity = 1;
                itemData.qty = "1";
                dataManager.insertProductToCart(productObj);
                txtQty.setText(itemData.qty);
                dataManager.close();
            } else {
                System.out.println("list Size " + hotelId);
                System.out.println("List Hotel ID " + list.get(0).hotelID);
                System.out.println("hotelId " + hotelId);
                // Only the first cart row's hotelID is compared, so every cart row is expected to
                // belong to a single store.
                if (list.get(0).hotelID.equals(hotelId)) {
                    dataManager.open();
                    productObj.quantity = 1;
                    itemData.qty = "1";
                    dataManager.insertProductToCart(productObj);
                    txtQty.setText(itemData.qty);
                    dataManager.close();
                } else {
                    // Cart holds items of another store: clear it
                    dataManager.open();
                    // On this branch txtQty is left unchanged. Because the cart is now empty, the
                    // next plus tap takes the empty-cart path and inserts the product.
                    dataManager.deleteProductsFromCart();
                    dataManager.close();
                }
            }
        }
        ShowBottomBar();
    }

    /**
     * Lowers the stored quantity by one, or deletes the row when the quantity is 1. When the
     * product is not in the cart, or its quantity is below 1, nothing changes apart from the
     * bottom-bar refresh.
     */
    private synchronized void removeProductFromCart(String cartID, String prodID, String hotelId) {
        int qtyy = 0;
        boolean isPresent = false;
        String qty = "";
        MyCartData productObj = new MyCartData();
        productObj.cartID = cartID;
        productObj.itemID = itemData.ItemId;
        productObj.itemName = itemData.ItemName;
        productObj.itemDesc = itemData.Description;
        productObj.rate = itemData.Rate;
        productObj.discountRate = itemData.DiscountRate;
        productObj.catID = itemData.CategoryId;
        productObj.hotelID = this.hotelId;
        productObj.imagePath = itemData.ImagePath;
        productObj.itemQty = itemData.qty;
        productObj.spicylevel = spicy;
        productObj.foodType = itemData.FoodType;
        productObj.isSpicy = itemData.isSpicyType;
        dataManager.open();
        isPresent = dataManager.isProductPresentinCart(productObj);
        dataManager.close();
        if (isPresent) {
            dataManager.open();
            qty = dataManager.getProductQuantity(cartID, productObj.itemID);
            qtyy = Integer.parseInt(qty);
            dataManager.close();
            if (qtyy > 1) {
                dataManager.open();
                // Re-reads the quantity and writes it back less one. For example, 3 becomes 2; the
                // new text on txtQty then triggers the total refresh.
                qty = dataManager.getProductQuantity(cartID, itemData.ItemId);
                int Quantity = Integer.parseInt(qty);
                Quantity = Quantity - 1;
                qty = String.valueOf(Quantity);
                productObj.quantity = Integer.parseInt(qty);
                dataManager.insertProductToCart(productObj);
                itemData.qty = qty;
                txtQty.setText(itemData.qty);
                dataManager.close();
            } else if (qtyy == 1) {
                dataManager.open();
                dataManager.deleteProductFromCart(productObj.itemID);
                itemData.qty = "0";
                txtQty.setText(itemData.qty);
                dataManager.close();
            }
        }
        ShowBottomBar();
    }

    /**
     * Loads the cart items on a new background thread and logs their count, so this database read
     * does not run on the UI thread.
     */
    private void ShowBottomBar() {
        new Thread() {
            public void run() {
                try {
                    cartList = new ArrayList<>();
                    dataManager.open();
                    cartList = dataManager.getCartItems();
                    dataManager.close();
                    System.out.println("cart size " + cartList.size());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cartList.size();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Persists isrefresh at every stop, including when the screen is left through the cart button
     * or buy now.
     */
    @Override
    protected void onStop() {
        super.onStop();
        prefManager.connectDB();
        prefManager.setBoolean("isrefresh", isrefresh);
        prefManager.closeDB();
    }

    /**
     * Sums unit price times quantity over the list. For example, entries (50, 2) and (30, 1) give
     * 100.0 + 30.0 = 130.0; an empty list gives 0.0.
     */
    private double setTotalAmount(List<CartData> list) {
        double total = 0.0, subTotal = 0.0;
        for (int i = 0; i < list.size(); i++) {
            subTotal = 0.0;
            subTotal = Double.parseDouble(list.get(i).UnitPrice) * list.get(i).Quantity;
            total = total + subTotal;
        }
        return total;
    }
}
