/*
 * Robolectric tests cover browsing and buying: branches to categories to product screens, the list
 * and grid plus and minus buttons, sorting, search, product detail, favourites and the cart
 * screen. A store is chosen by writing HotelId and HotelName through SharedPreferenceManager, as
 * the branch list does. The cart is read back from DataManager as "itemId xQuantity @hotelId"
 * strings, so assertions compare plain lists. row() and texts() idle the main looper and force a
 * measure and layout at 1080 by 4000 pixels so adapter rows exist as children before they are read
 * or clicked.
 */
package com.lanridor.greenpluspharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.activities.BakerySubProductActivity;
import com.lanridor.greenpluspharmacy.activities.CartProductsActivity;
import com.lanridor.greenpluspharmacy.activities.CheckoutActivityNew;
import com.lanridor.greenpluspharmacy.activities.MainMenusActivity;
import com.lanridor.greenpluspharmacy.activities.OurBranchesActivity;
import com.lanridor.greenpluspharmacy.activities.ProductDetailNew;
import com.lanridor.greenpluspharmacy.activities.SearchItemActivity;
import com.lanridor.greenpluspharmacy.activities.SubProductActivity;
import com.lanridor.greenpluspharmacy.data.DataManager;
import com.lanridor.greenpluspharmacy.data.SharedPreferenceManager;
import com.lanridor.greenpluspharmacy.objects.MyCartData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShoppingTest extends AppTest {

    /** Our branches list the type-5000 stores; a store opens its categories, a category its products. */
    @Test
    public void branchesOpenStoreCategoriesAndProducts() {
        OurBranchesActivity branches = Robolectric.setupActivity(OurBranchesActivity.class);
        ListView stores = branches.findViewById(R.id.list_restaurants);
        waitFor("stores", () -> stores.getAdapter() != null);
        // Only the two stores of type 5000 are expected, in this order.
        assertEquals(List.of("City Pharmacy College Road", "City Pharmacy Gangapur Road"),
                texts(stores, R.id.txtHotelName));
        // The click listener sits on card_view inside the row, not on the row itself.
        row(stores, 0).findViewById(R.id.card_view).performClick();
        Intent menus = shadowOf(branches).getNextStartedActivity();
        assertEquals(MainMenusActivity.class.getName(), menus.getComponent().getClassName());
        // Picking a store saves its id and its name in upper case to preferences, which the later
        // screens read.
        assertEquals("101", pref("HotelId"));
        assertEquals("CITY PHARMACY COLLEGE ROAD", pref("HotelName"));

        MainMenusActivity menu = Robolectric.buildActivity(MainMenusActivity.class, menus).setup().get();
        RecyclerView categories = menu.findViewById(R.id.recyclerCategories);
        waitFor("categories", () -> categories.getAdapter() != null);
        assertEquals(List.of("Medicines", "Baby Care"), texts(categories, R.id.txtCategoryName));
        row(categories, 1).performClick();
        Intent products = shadowOf(menu).getNextStartedActivity();
        assertEquals(SubProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("12", products.getStringExtra("CategoryID"));
        assertEquals("Baby Care", products.getStringExtra("CategoryName"));
        // The store type travels on as hotelTypeId; it decides which product screen a category
        // opens.
        assertEquals("5000", products.getStringExtra("hotelTypeId"));

        // Store 201 is of type 5001, whose categories open the grid screen rather than the list
        // screen.
        choose("201");
        menu = Robolectric.buildActivity(MainMenusActivity.class,
                new Intent().putExtra("hotelTypeId", "5001")).setup().get();
        RecyclerView labCategories = menu.findViewById(R.id.recyclerCategories);
        waitFor("categories", () -> labCategories.getAdapter() != null);
        row(labCategories, 0).performClick();
        products = shadowOf(menu).getNextStartedActivity();
        assertEquals(BakerySubProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("31", products.getStringExtra("CategoryID"));
    }

    /** The list screen's + and - change the cart row of the chosen store; sort; go to cart. */
    @Test
    public void productListPlusMinusFillsCart() {
        SubProductActivity products = products("101", "11");
        RecyclerView items = products.findViewById(R.id.listViewItems);
        assertEquals(List.of("Paracetamol 500 mg, 10 tablets", "Cough Syrup 100 ml", "Vitamin C 500 mg, 15 tablets"),
                texts(items, R.id.txtItemName));
        // Row 0 goes through add, add, subtract, ending at one item for store 101.
        plusPlusMinus(items, "1101", "101");
        row(items, 2).findViewById(R.id.imgAdd).performClick();
        // A row with a quantity shows its count line, while a row at zero shows only the ADD
        // label.
        assertEquals(List.of("1 ITEM IN CART", "ADD", "1 ITEM IN CART"), counts(items));
        row(items, 2).findViewById(R.id.imgSubtract).performClick();
        // Subtracting from one removes the item from the cart entirely.
        assertEquals(List.of("1101 x1 @101"), cart());
        assertEquals(List.of("1 ITEM IN CART", "ADD", "ADD"), counts(items));

        products.findViewById(R.id.lyt_sort).performClick();
        AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Sort option 2 is expected to order by price, which puts Vitamin C first.
        shadowOf(sort).clickOnItem(2);
        waitFor("sorted by price", () -> "Vitamin C 500 mg, 15 tablets".equals(text(row(items, 0), R.id.txtItemName)));
        // The count moved with Vitamin C to row 0, so quantities follow the item and not its
        // position.
        assertEquals(List.of("ADD", "ADD", "1 ITEM IN CART"), counts(items));

        products.findViewById(R.id.imgNext).performClick();
        assertEquals(CartProductsActivity.class.getName(),
                shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    /** The grid screen's + and - work too; a category without items shows the coming-soon view. */
    @Test
    public void productGridPlusMinusAndEmptyCategory() {
        choose("201");
        BakerySubProductActivity grid = Robolectric.buildActivity(BakerySubProductActivity.class,
                new Intent().putExtra("CategoryID", "31").putExtra("hotelTypeId", "5001")).setup().get();
        RecyclerView items = grid.findViewById(R.id.listViewItems);
        waitFor("items", () -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        plusPlusMinus(items, "3101", "201");

        BakerySubProductActivity empty = Robolectric.buildActivity(BakerySubProductActivity.class,
                new Intent().putExtra("CategoryID", "999")).setup().get();
        waitFor("coming soon", () -> empty.findViewById(R.id.lyt_comingsoon).getVisibility() == View.VISIBLE);
    }

    /** Offline the grid and the list load nothing; their sort then has nothing to sort and crashes nothing. */
    @Test
    public void sortOfflineCrashesNothing() throws Exception {
        // Offline, both product screens load nothing.
        network(null);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception, including ones on background threads started by sorting, is
        // collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (Activity screen : new Activity[] {
                    Robolectric.buildActivity(BakerySubProductActivity.class, new Intent().putExtra("CategoryID", "31")).setup().get(),
                    Robolectric.buildActivity(SubProductActivity.class, new Intent().putExtra("CategoryID", "11")).setup().get()}) {
                // Each screen toasts the connection message as it is set up offline.
                assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
                click(screen, R.id.lyt_sort);
                AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                // The sort dialog may not appear; when it does, option 1 sorts the empty list.
                if (sort != null) shadowOf(sort).clickOnItem(1);
            }
            // The sleep gives background sorting time to throw, then idling runs whatever it
            // posted to the main thread.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The previous handler comes back even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
    }

    /** Search finds the chosen store's items by name, + adds one; no match says so. */
    @Test
    public void searchFindsStoreItemsAndAdds() {
        choose("101");
        SearchItemActivity search = Robolectric.buildActivity(SearchItemActivity.class,
                new Intent().putExtra("SearchKey", "paracetamol").putExtra("hotelTypeId", "5000")).setup().get();
        RecyclerView items = search.findViewById(R.id.listViewItems);
        waitFor("results", () -> items.getAdapter() != null);
        // Only store 101's matching item is expected, matched without regard to case
        // ("paracetamol").
        assertEquals(List.of("Paracetamol 500 mg, 10 tablets"), texts(items, R.id.txtItemName));
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        assertEquals(List.of("1101 x1 @101"), cart());

        // No hotelTypeId is passed; an unmatched key must still show the no-data text.
        SearchItemActivity none = Robolectric.buildActivity(SearchItemActivity.class,
                new Intent().putExtra("SearchKey", "no such thing")).setup().get();
        TextView noData = none.findViewById(R.id.txtNoData);
        waitFor("no match", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals("Please Try Other Keyword", noData.getText().toString());
    }

    /** The detail shows prices and the quantity set on the list; +/-, favourite and buy now. */
    @Test
    public void productDetailKeepsListQuantity() {
        SubProductActivity products = products("101", "11");
        RecyclerView items = products.findViewById(R.id.listViewItems);
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        row(items, 0).performClick();
        Intent open = shadowOf(products).getNextStartedActivityForResult().intent;
        ProductDetailNew detail = Robolectric.buildActivity(ProductDetailNew.class, open).setup().get();
        // The quantity of 1 set on the list carries into the detail screen.
        assertEquals("1", text(detail, R.id.txtQty));
        assertEquals("\u20B9 27.00", text(detail, R.id.txtOfferPrice));
        assertEquals("\u20B9 30.00", text(detail, R.id.txtProductMRP));
        click(detail, R.id.imgAdd);
        assertEquals("2", text(detail, R.id.txtQty));
        // Two at the offer price of 27.00 give 54.0.
        assertEquals("Total : \u20B9 54.0", text(detail, R.id.txtTotalAmount));
        click(detail, R.id.imgSubtract);
        // The detail's minus changes the same cart row the list filled, back to one.
        assertEquals(List.of("1101 x1 @101"), cart());

        // The favourite button toggles: the first tap adds the item, the second removes it.
        click(detail, R.id.imgFav);
        assertTrue(inFavourites("1101"));
        click(detail, R.id.imgFav);
        assertFalse(inFavourites("1101"));

        click(detail, R.id.txtBuyNow);
        assertEquals(CartProductsActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** An item of the same store joins the cart; one of another store empties it first. */
    @Test
    public void detailEmptiesCartOnlyForAnotherStore() {
        SubProductActivity products = products("101", "11");
        RecyclerView items = products.findViewById(R.id.listViewItems);
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        row(items, 1).performClick();
        ProductDetailNew detail = Robolectric.buildActivity(ProductDetailNew.class,
                shadowOf(products).getNextStartedActivityForResult().intent).setup().get();
        // An item from the store already in the cart is added beside the first.
        click(detail, R.id.imgAdd);
        assertEquals(List.of("1101 x1 @101", "1102 x1 @101"), cart());

        products = products("102", "21");
        RecyclerView other = products.findViewById(R.id.listViewItems);
        row(other, 0).performClick();
        detail = Robolectric.buildActivity(ProductDetailNew.class,
                shadowOf(products).getNextStartedActivityForResult().intent).setup().get();
        // The first plus for another store's item only empties the cart and leaves the quantity at
        // 0; the second plus adds the item.
        click(detail, R.id.imgAdd);
        assertEquals(List.of(), cart());
        assertEquals("0", text(detail, R.id.txtQty));
        click(detail, R.id.imgAdd);
        assertEquals(List.of("2101 x1 @102"), cart());
    }

    /** Cart rows follow +/-, the total follows, - at 1 removes, checkout opens; an empty cart says so. */
    @Test
    public void cartPlusMinusTotalAndCheckout() {
        SubProductActivity products = products("101", "11");
        RecyclerView items = products.findViewById(R.id.listViewItems);
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        row(items, 1).findViewById(R.id.imgAdd).performClick();

        CartProductsActivity cart = Robolectric.setupActivity(CartProductsActivity.class);
        ListView rows = cart.findViewById(R.id.listViewCart);
        // Plus on the first cart row raises it from 1 to 2.
        row(rows, 0).findViewById(R.id.imgAdd).performClick();
        assertEquals(List.of("2", "1"), texts(rows, R.id.txtQty));
        // 139.5 is 54.0 for two of the first item at 27.00, plus 85.5 for the second.
        assertEquals("Total : \u20B9 139.5", text(cart, R.id.txtTotal));
        // Remove on a row at quantity 1 drops the row with a toast; the total falls back to 54.0.
        row(rows, 1).findViewById(R.id.imgRemove).performClick();
        assertEquals("Product removed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("2"), texts(rows, R.id.txtQty));
        assertEquals("Total : \u20B9 54.0", text(cart, R.id.txtTotal));
        click(cart, R.id.btnCheckout);
        assertEquals(CheckoutActivityNew.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // Two removes take the remaining row from 2 to 0, leaving the empty-cart view.
        row(rows, 0).findViewById(R.id.imgRemove).performClick();
        row(rows, 0).findViewById(R.id.imgRemove).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtEmptyCart).getVisibility());
        click(cart, R.id.btnCheckout);
        assertEquals("Your cart is empty.", ShadowToast.getTextOfLatestToast());
    }

    /** + twice and - once on the first row: the cart holds the item once, for the given store. */
    private static void plusPlusMinus(RecyclerView items, String itemId, String hotelId) {
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(itemId + " x1 @" + hotelId), cart());
        row(items, 0).findViewById(R.id.imgAdd).performClick();
        assertEquals(List.of(itemId + " x2 @" + hotelId), cart());
        row(items, 0).findViewById(R.id.imgSubtract).performClick();
        assertEquals(List.of(itemId + " x1 @" + hotelId), cart());
    }

    /** Each row's count line, followed by ADD when that label shows. */
    private static List<String> counts(RecyclerView items) {
        List<String> out = new ArrayList<>();
        // out.size() doubles as the row index, so the ADD check reads the same child whose count
        // line was just added; texts() has laid the rows out first.
        for (String qty : texts(items, R.id.txtItemQty))
            out.add(qty + (items.getChildAt(out.size()).findViewById(R.id.txtAddToBag).getVisibility() == View.VISIBLE ? "ADD" : ""));
        return out;
    }

    /** The store chosen the way RestaurantsTypeAdapter saves it, then the list screen of one category. */
    private static SubProductActivity products(String hotelId, String categoryId) {
        choose(hotelId);
        SubProductActivity a = Robolectric.buildActivity(SubProductActivity.class,
                new Intent().putExtra("CategoryID", categoryId).putExtra("hotelTypeId", "5000")).setup().get();
        RecyclerView items = a.findViewById(R.id.listViewItems);
        // Waits for at least one product, so callers can click row 0 at once.
        waitFor("items", () -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        return a;
    }

    static void choose(String hotelId) {
        // Opens the preferences, writes both keys and closes again; the name is built from the id.
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        prefs.setString("HotelId", hotelId);
        prefs.setString("HotelName", "STORE " + hotelId);
        prefs.closeDB();
    }

    /** The cart rows as "itemId xQuantity @hotelId". */
    static List<String> cart() {
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        data.open();
        List<String> out = new ArrayList<>();
        // Each cart row becomes one string, e.g. item 1101, quantity 2, store 101 gives "1101 x2
        // @101".
        for (MyCartData c : data.getCartItems()) out.add(c.itemID + " x" + c.quantity + " @" + c.hotelID);
        data.close();
        return out;
    }

    private static boolean inFavourites(String itemId) {
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        data.open();
        // Asks DataManager whether the item is in favourites under the key "1".
        boolean in = data.isProductInFev("1", itemId);
        data.close();
        return in;
    }

    /** Lays the list out (binding rows again, reusing their views) and returns one row. */
    static View row(ViewGroup list, int position) {
        // Idling first applies any adapter updates the main looper has queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An exact 1080 by 4000 pixel size lets all rows of these short lists be laid out as
        // children; getChildAt only finds rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    static List<String> texts(ViewGroup list, int id) {
        // Laying the list out first makes getChildCount cover every shown row.
        row(list, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }
}
