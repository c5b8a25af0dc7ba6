package com.lanridor.greenpluspharmacy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.objects.MyCartData;

import java.util.ArrayList;

/**
 * Local cart and favourites in SQLite. Screens call it from worker threads too, so all managers
 * share one open connection: close() only marks this manager closed and leaves the connection
 * open for the other threads.
 */
public class DataManager {
    private static final String DB_NAME = "greenplus.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CART = "cart";
    private static final String TABLE_FAV = "favourite";

    private static DbHelper sharedHelper;
    private static Context helperContext;

    private DbHelper helper;
    private SQLiteDatabase db;
    private boolean isOpen = false;

    public DataManager(Context context) {
        synchronized (DataManager.class) {
            // One helper per application (a new application gets its own database file)
            Context appContext = context.getApplicationContext();
            if (sharedHelper == null || helperContext != appContext) {
                if (sharedHelper != null)
                    sharedHelper.close();
                sharedHelper = new DbHelper(appContext);
                helperContext = appContext;
            }
            helper = sharedHelper;
        }
    }

    public synchronized void open() {
        db = helper.getWritableDatabase();
        isOpen = true;
    }

    public synchronized void close() {
        isOpen = false;
    }

    public synchronized boolean isDbOpen() {
        return isOpen;
    }

    public synchronized boolean isProductPresentinCart(String cartId, String itemId) {
        Cursor c = db.query(TABLE_CART, new String[]{"id"}, "cartID=? AND itemID=?",
                new String[]{cartId, itemId}, null, null, null);
        boolean present = c.getCount() > 0;
        c.close();
        return present;
    }

    public synchronized boolean isProductPresentinCart(MyCartData item) {
        return isProductPresentinCart(item.cartID, item.itemID);
    }

    /**
     * The stored quantity as text, "0" when the item is not in the cart.
     */
    public synchronized String getProductQuantity(String cartId, String itemId) {
        String qty = "0";
        Cursor c = db.query(TABLE_CART, new String[]{"quantity"}, "cartID=? AND itemID=?",
                new String[]{cartId, itemId}, null, null, null);
        if (c.moveToFirst())
            qty = String.valueOf(c.getInt(0));
        c.close();
        return qty;
    }

    /**
     * Inserts the item, or when it is already in its cart writes its new quantity.
     */
    public synchronized void insertProductToCart(MyCartData item) {
        if (isProductPresentinCart(item)) {
            ContentValues values = new ContentValues();
            values.put("quantity", item.quantity);
            db.update(TABLE_CART, values, "cartID=? AND itemID=?", new String[]{item.cartID, item.itemID});
        } else {
            ContentValues values = new ContentValues();
            values.put("cartID", item.cartID);
            values.put("hotelID", item.hotelID);
            values.put("hotelName", item.hotelName);
            values.put("itemID", item.itemID);
            values.put("itemName", item.itemName);
            values.put("quantity", item.quantity);
            values.put("rate", item.rate);
            values.put("itemQty", item.itemQty);
            values.put("imagePath", item.imagePath);
            values.put("catID", item.catID);
            values.put("foodType", item.foodType);
            values.put("spicylevel", item.spicylevel);
            values.put("discountRate", item.discountRate);
            values.put("itemDesc", item.itemDesc);
            values.put("isSpicy", item.isSpicy);
            db.insert(TABLE_CART, null, values);
        }
    }

    public synchronized void deleteProductFromCart(String itemId) {
        db.delete(TABLE_CART, "itemID=?", new String[]{itemId});
    }

    public synchronized void deleteProductsFromCart() {
        db.delete(TABLE_CART, null, null);
    }

    /**
     * Every cart row, in the order added.
     */
    public synchronized ArrayList<MyCartData> getCartItems() {
        ArrayList<MyCartData> list = new ArrayList<>();
        Cursor c = db.query(TABLE_CART, null, null, null, null, null, "id");
        while (c.moveToNext()) {
            MyCartData item = new MyCartData();
            item.id = c.getString(c.getColumnIndexOrThrow("id"));
            item.cartID = c.getString(c.getColumnIndexOrThrow("cartID"));
            item.hotelID = c.getString(c.getColumnIndexOrThrow("hotelID"));
            item.hotelName = c.getString(c.getColumnIndexOrThrow("hotelName"));
            item.itemID = c.getString(c.getColumnIndexOrThrow("itemID"));
            item.itemName = c.getString(c.getColumnIndexOrThrow("itemName"));
            item.quantity = c.getInt(c.getColumnIndexOrThrow("quantity"));
            item.rate = c.getString(c.getColumnIndexOrThrow("rate"));
            item.itemQty = c.getString(c.getColumnIndexOrThrow("itemQty"));
            item.imagePath = c.getString(c.getColumnIndexOrThrow("imagePath"));
            item.catID = c.getString(c.getColumnIndexOrThrow("catID"));
            item.foodType = c.getString(c.getColumnIndexOrThrow("foodType"));
            item.spicylevel = c.getString(c.getColumnIndexOrThrow("spicylevel"));
            item.discountRate = c.getString(c.getColumnIndexOrThrow("discountRate"));
            item.itemDesc = c.getString(c.getColumnIndexOrThrow("itemDesc"));
            item.isSpicy = c.getString(c.getColumnIndexOrThrow("isSpicy"));
            list.add(item);
        }
        c.close();
        return list;
    }

    /**
     * Number of rows (distinct items) in the cart.
     */
    public synchronized int getCartCount(String cartId) {
        Cursor c = db.query(TABLE_CART, new String[]{"id"}, "cartID=?", new String[]{cartId}, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * There is one favourites list; the list id callers pass ("1") is not stored.
     */
    public synchronized boolean isProductInFev(String fevId, String itemId) {
        Cursor c = db.query(TABLE_FAV, new String[]{"ItemId"}, "ItemId=?", new String[]{itemId}, null, null, null);
        boolean present = c.getCount() > 0;
        c.close();
        return present;
    }

    public synchronized void deleteProductFromFev(String itemId) {
        db.delete(TABLE_FAV, "ItemId=?", new String[]{itemId});
    }

    public synchronized void AddToFavourite(ItemData item) {
        ContentValues values = new ContentValues();
        values.put("ItemId", item.ItemId);
        values.put("ItemName", item.ItemName);
        values.put("Description", item.Description);
        values.put("CategoryId", item.CategoryId);
        values.put("Rate", item.Rate);
        values.put("DiscountRate", item.DiscountRate);
        values.put("FoodType", item.FoodType);
        values.put("ImagePath", item.ImagePath);
        db.insert(TABLE_FAV, null, values);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cartID TEXT,"
                    + " hotelID TEXT, hotelName TEXT, itemID TEXT, itemName TEXT, quantity INTEGER, rate TEXT,"
                    + " itemQty TEXT, imagePath TEXT, catID TEXT, foodType TEXT, spicylevel TEXT,"
                    + " discountRate TEXT, itemDesc TEXT, isSpicy TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_FAV + " (ItemId TEXT PRIMARY KEY, ItemName TEXT, Description TEXT,"
                    + " CategoryId TEXT, Rate TEXT, DiscountRate TEXT, FoodType TEXT, ImagePath TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
