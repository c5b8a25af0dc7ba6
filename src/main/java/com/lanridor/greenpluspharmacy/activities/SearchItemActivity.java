/*
 * Shows the products a server search returns for the key passed in the intent and the hotel id
 * stored in preferences, and lets the user change each product's quantity in local cart "1".
 * onCreate binds views, reads the key and ids, builds the adapter whose plus and minus callback
 * feeds addProductToCart and removeProductFromCart, and starts searchItems. searchItems and the
 * sort methods build a list on a worker thread and hand it to the list field and the adapter on
 * the UI thread. Row clicks and cart changes index that field by position. onResume and each add
 * or remove reread quantities from dataManager so rows match the stored cart.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.adapter.SearchItemsAdapter;
import com.lanridor.greenpluspharmacy.interfaces.OnListButtonListener;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.objects.MyCartData;
import com.lanridor.greenpluspharmacy.utils.ItemClickSupport;
import com.lanridor.greenpluspharmacy.webcalls.HotelListingServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, whose prefManager, dataManager and isNetworkAvailable are used here but
 * not declared in this class.
 */
public class SearchItemActivity extends BaseActivity {

    private LinearLayout lyt_comingsoon,lyt_bottom,lyt_sort;
    private RecyclerView listViewItems;

    private ImageView imgBack,imgSearch;

    private LinearLayout imgNext;
    /**
     * SearchKey comes from the intent and is not reassigned afterwards, so each search in this
     * screen repeats the same query; hotelId comes from preferences, and hotelTypeId from the
     * intent is only passed on to the adapter and the detail screen.
     */
    private String hotelId,hotelName,SearchKey,CategoryID,CategoryName, hotelTypeId;
    private RelativeLayout lytLoading;
    private List<MyCartData> cartList;
    private SearchItemsAdapter iAdapter;
    /**
     * Starts empty rather than null so onResume and the search's finally block can read its size
     * before any result arrives; searchItems replaces it and the sorts refill it, both on the UI
     * thread.
     */
    private List<ItemData> list = new ArrayList<>();
    private static final int TO_CART=5264;
    private TextView txtNoData;
    private EditText txtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_product);
        // getIds must follow setContentView, since findViewById returns null before the layout is
        // set, and must precede the listener setup below.
        getIds();
        SearchKey=getIntent().getStringExtra("SearchKey");

        // The preference store is opened only around the two reads and closed again before
        // anything else runs.
        prefManager.connectDB();
        hotelId=prefManager.getString("HotelId");
        hotelName=prefManager.getString("HotelName");
        prefManager.closeDB();

        hotelTypeId = getIntent().getStringExtra("hotelTypeId");
        System.out.println("hotelTypeId_se: " + hotelTypeId);

        // The box shows the key read-only: it is disabled and its compound drawables are cleared
        // (0 means none), so no new query can be typed here.
        txtSearch.setVisibility(View.VISIBLE);
        txtSearch.setText(SearchKey);
        txtSearch.setEnabled(false);
        txtSearch.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

        // The row callback maps a plus press to adding one unit and a minus press to removing one,
        // both in cart "1"; the check and delete flags are ignored, and if add and sub were both
        // true only add would run.
        iAdapter=new SearchItemsAdapter(this, new OnListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean add, boolean sub, boolean check, boolean delete) {
                if (add){
                    addProductToCart(position,"1");
                }else if (sub){
                    removeProductFromCart(position,"1");
                }
            }
        });

        ItemClickSupport.addTo(listViewItems).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent i = new Intent(SearchItemActivity.this, ProductDetailNew.class);
                // position indexes list, so this relies on the adapter showing list in the same
                // order.
                i.putExtra("CartObj", list.get(position));
                // hotelTypeId is forwarded so the detail screen gets the same value the adapter
                // was given.
                i.putExtra("hotelTypeId",hotelTypeId);
                startActivity(i);
            }
        });

       // Because SearchKey never changes, this reruns the identical search, for example after a
       // failed or offline first attempt.
       imgSearch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               System.out.println("on click");
               if (isNetworkAvailable()){
                   searchItems();
               }else {
                   Toast.makeText(SearchItemActivity.this, "Check Internet Connection...!",Toast.LENGTH_SHORT).show();
               }
           }
       });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the cart screen; on return, onResume resyncs every row's quantity with the stored
        // cart.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SearchItemActivity.this,CartProductsActivity.class);
                startActivity(i);
            }
        });

        lyt_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort();
            }
        });

        // Without a connection no search starts, the adapter is not attached to the RecyclerView,
        // and only a toast appears until imgSearch is pressed.
        if (isNetworkAvailable()) {
            searchItems();
        } else {
            Toast.makeText(SearchItemActivity.this, "Check Internet Connection...!",Toast.LENGTH_SHORT).show();
        }
    }
    private void getIds() {
        txtSearch=findViewById(R.id.txtSearch);
        imgBack=findViewById(R.id.imgBack);
        imgSearch=findViewById(R.id.imgSearch);
        listViewItems=findViewById(R.id.listViewItems);
        lyt_comingsoon=findViewById(R.id.lyt_comingsoon);
        lytLoading=findViewById(R.id.lytLoading);
        lyt_bottom=findViewById(R.id.lyt_bottom);
        lyt_sort=findViewById(R.id.lyt_sort);
        imgNext=findViewById(R.id.imgNext);
        txtNoData=findViewById(R.id.txtNoData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataManager.open();
        // Also runs on first start, when list is still empty; after returning from another screen
        // each row's qty is reset from cart "1", e.g. a stored quantity of 3 shows 3 and an item
        // no longer stored shows "0".
        for (int i=0;i<list.size();i++){
            if (dataManager.isProductPresentinCart("1",list.get(i).ItemId)){
                list.get(i).qty=dataManager.getProductQuantity("1",list.get(i).ItemId);
            }else {
                list.get(i).qty="0";
            }
        }
        dataManager.close();
        ShowBottomBar();
        iAdapter.notifyDataSetChanged();
    }


    private void sort() {
        // which is the index into this array, so the three labels map to switch cases 0 to 2; -1
        // leaves no option preselected, and the dialog is dismissed before the chosen sort starts.
        final String[] sortBy = { "By Product Name", "By Price (low to high)","By Price (high to low)"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Sort");

        builder.setSingleChoiceItems(sortBy, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:{
                        sortByName();
                        break;
                    }
                    case 1:{
                        sortByPriceLtH();
                        break;
                    }
                    case 2:{
                        sortByPriceHtL();
                        break;
                    }
                    case 3:{
                        sortByPriceLtH();
                        break;
                    }
                    case 4:{
                        sortByPriceHtL();
                        break;
                    }
                }
            }

        });

        builder.show();
    }

    private void sortNonVeg() {
        // Same copy, sort and publish pattern as the other sorts, keyed on FoodType "1"; FoodType
        // must be non-null or equals throws.
        Thread thread = new Thread() {
            public void run() {
                // The sort works on a copy; the list the adapter shows is reordered only on the UI
                // thread, in place, so rows never read a list that is being sorted.
                final List<ItemData> shown = SearchItemActivity.this.list;
                final List<ItemData> list = new ArrayList<>(shown);
                for (int i = 0; i < list.size(); i++) {
                    int min = i;
                    for (int j = i+1; j < list.size(); j++) {
                        if (list.get(min).FoodType.equals("1")) {
                            ItemData temp = list.get(min);
                            list.set(min, list.get(j));
                            list.set(j, temp);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(list);
                        iAdapter.setList(SearchItemActivity.this.list, hotelTypeId);
                    }
                });
            }
        };
        thread.start();
        iAdapter.notifyDataSetChanged();
    }

    private void sortVeg() {
        // Same pattern keyed on FoodType "2".
        Thread thread = new Thread() {
            public void run() {
                final List<ItemData> shown = SearchItemActivity.this.list;
                final List<ItemData> list = new ArrayList<>(shown);
                for (int i = 0; i < list.size(); i++) {
                    int min = i;
                    for (int j = i+1; j < list.size(); j++) {
                        if (list.get(min).FoodType.equals("2")) {
                            ItemData temp = list.get(min);
                            list.set(min, list.get(j));
                            list.set(j, temp);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(list);
                        iAdapter.setList(SearchItemActivity.this.list, hotelTypeId);
                    }
                });
            }
        };
        thread.start();
        iAdapter.notifyDataSetChanged();
    }

    private void sortByName() {
        Thread thread = new Thread() {
            public void run() {
                final List<ItemData> shown = SearchItemActivity.this.list;
                final List<ItemData> list = new ArrayList<>(shown);
                // An exchange sort in O(n²): for each i, any later item whose name compares
                // smaller than the one at i is swapped into i, so after the inner loop position i
                // holds the smallest remaining name; min stays equal to i. String.compareTo is
                // case-sensitive, so "Zinc" sorts before "aspirin".
                for (int i = 0; i < list.size(); i++) {
                    int min = i;
                    for (int j = i+1; j < list.size(); j++) {
                        if (list.get(min).ItemName.compareTo(list.get(j).ItemName) > 0) {
                            ItemData temp = list.get(min);
                            list.set(min, list.get(j));
                            list.set(j, temp);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(list);
                        iAdapter.setList(SearchItemActivity.this.list, hotelTypeId);
                    }
                });
            }
        };
        thread.start();
    }

    private void sortByPriceLtH() {
        Thread thread = new Thread() {
            public void run() {
                final List<ItemData> shown = SearchItemActivity.this.list;
                final List<ItemData> list = new ArrayList<>(shown);
                for (int i = 0; i < list.size(); i++) {
                    int min = i;
                    for (int j = i+1; j < list.size(); j++) {
                        // Same exchange pattern on numeric rates, e.g. 30, 10, 20: at i=0 30 and
                        // 10 swap giving 10, 30, 20, then at i=1 30 and 20 swap giving 10, 20, 30.
                        // A Rate that Float.parseFloat cannot read throws NumberFormatException on
                        // this worker thread.
                        if (Float.parseFloat(list.get(min).Rate) > Float.parseFloat(list.get(j).Rate)) {
                            ItemData temp = list.get(min);
                            list.set(min, list.get(j));
                            list.set(j, temp);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(list);
                        iAdapter.setList(SearchItemActivity.this.list, hotelTypeId);
                    }
                });
            }
        };
        thread.start();
        iAdapter.notifyDataSetChanged();
    }

    private void sortByPriceHtL() {
        Thread thread = new Thread() {
            public void run() {
                final List<ItemData> shown = SearchItemActivity.this.list;
                final List<ItemData> list = new ArrayList<>(shown);
                for (int i = 0; i < list.size(); i++) {
                    int min = i;
                    for (int j = i+1; j < list.size(); j++) {
                        // The reversed comparison pulls the larger rate into each position: 30,
                        // 10, 20 stays unchanged at i=0, then 10 and 20 swap at i=1, giving 30,
                        // 20, 10.
                        if (Float.parseFloat(list.get(min).Rate) < Float.parseFloat(list.get(j).Rate)) {
                            ItemData temp = list.get(min);
                            list.set(min, list.get(j));
                            list.set(j, temp);
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shown.clear();
                        shown.addAll(list);
                        iAdapter.setList(SearchItemActivity.this.list, hotelTypeId);
                    }
                });
            }
        };
        thread.start();
        iAdapter.notifyDataSetChanged();
    }

    private void searchItems(){
        // The list is hidden and the loader shown before the worker starts; the UI runnables below
        // undo this on both success and failure.
        listViewItems.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        Thread thread=new Thread(){
            @Override
            public void run() {
                try {
                    // The result is filled in this local list and handed to the field and the adapter
                    // together on the UI thread, so rows never read a list being replaced or filled.
                    final List<ItemData> list=HotelListingServices.searchProduct(SearchKey,hotelId);
                    // Quantities for cart "1" are read on the worker thread before the result is
                    // published, so rows show stored cart counts from their first draw.
                    dataManager.open();
                    for (int i=0;i<list.size();i++){
                        if (dataManager.isProductPresentinCart("1",list.get(i).ItemId)){
                            list.get(i).qty=dataManager.getProductQuantity("1",list.get(i).ItemId);
                        }else {
                            list.get(i).qty="0";
                        }
                    }
                    dataManager.close();
                    SearchItemActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listViewItems.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                            lytLoading.setVisibility(View.GONE);
                            SearchItemActivity.this.list = list;
                            iAdapter.setList(list, hotelTypeId);
                            // The adapter is attached here on each successful result; before the
                            // first one the RecyclerView has no adapter at all.
                            listViewItems.setAdapter(iAdapter);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // This runs after both success and failure. It is posted after the success
                    // runnable, so for an empty result it shows the message that the success path
                    // just hid. A failure leaves the list hidden: the loader goes and the message shows.
                    SearchItemActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lytLoading.setVisibility(View.GONE);
                            if (list.isEmpty() || listViewItems.getVisibility() != View.VISIBLE){
                                txtNoData.setText("Please Try Other Keyword");
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Called on the UI thread from the row callback and synchronized on the activity, so it and
     * removeProductFromCart never interleave. The row's qty must parse as an integer; searchItems
     * and onResume set it from the stored quantity or to "0".
     */
    private synchronized void addProductToCart(int pos,String cartID) {
        MyCartData cartObj=new MyCartData();
        cartObj.cartID=cartID;
        cartObj.itemID=list.get(pos).ItemId;
        cartObj.itemName=list.get(pos).ItemName;
        cartObj.itemDesc=list.get(pos).Description;
        cartObj.rate=list.get(pos).Rate;
        cartObj.discountRate=list.get(pos).DiscountRate;
        cartObj.catID=list.get(pos).CategoryId;
        cartObj.hotelID=hotelId;
        cartObj.imagePath=list.get(pos).ImagePath;
        cartObj.itemQty=list.get(pos).qty;
        cartObj.quantity=Integer.parseInt(list.get(pos).qty);

        dataManager.open();
        if (dataManager.isProductPresentinCart(cartObj)){
            // For a stored item the stored quantity, not the row's, is incremented: stored "3"
            // becomes 4, which is written back through insertProductToCart and copied to the row.
            String prevQty=dataManager.getProductQuantity(cartID,list.get(pos).ItemId);
            int iprev=Integer.parseInt(prevQty);
            iprev++;
            String newQty=String.valueOf(iprev);
            cartObj.quantity=Integer.parseInt(newQty);
            dataManager.insertProductToCart(cartObj);
            list.get(pos).qty=newQty;
            Toast.makeText(this, "Quantity updated ", Toast.LENGTH_SHORT).show();
        }else {
            // A newly stored item always starts at 1, whatever the row showed before.
            cartObj.quantity=1;
            list.get(pos).qty="1";
            dataManager.insertProductToCart(cartObj);
            Toast.makeText(this, "Product Added", Toast.LENGTH_SHORT).show();
        }
        dataManager.close();
        iAdapter.notifyDataSetChanged();
        // The bottom bar refresh rereads the whole cart, so its total follows every add or remove.
        ShowBottomBar();
    }

    private synchronized void removeProductFromCart(int pos,String cartID) {
        MyCartData cartObj=new MyCartData();
        cartObj.cartID=cartID;
        cartObj.itemID=list.get(pos).ItemId;
        cartObj.itemName=list.get(pos).ItemName;
        cartObj.itemDesc=list.get(pos).Description;
        cartObj.rate=list.get(pos).Rate;
        cartObj.discountRate=list.get(pos).DiscountRate;
        cartObj.catID=list.get(pos).CategoryId;
        cartObj.hotelID=hotelId;
        cartObj.imagePath=list.get(pos).ImagePath;
        cartObj.itemQty=list.get(pos).qty;

        dataManager.open();
        if (dataManager.isProductPresentinCart(cartObj)) {
            // Only a stored item changes: above 1 the stored quantity drops by one (3 becomes 2)
            // and is written back; at exactly 1 the item is deleted and the row shows "0"; an item
            // not in the cart is left as it is.
            String qty=dataManager.getProductQuantity(cartID,cartObj.itemID);
            if (Integer.parseInt(qty)>1) {
                String newQty=dataManager.getProductQuantity(cartID,list.get(pos).ItemId);
                int inewQty=Integer.parseInt(newQty);
                inewQty--;
                newQty=String.valueOf(inewQty);
                cartObj.quantity=Integer.parseInt(newQty);
                dataManager.insertProductToCart(cartObj);
                list.get(pos).qty=newQty;
                Toast.makeText(this, "Quantity updated", Toast.LENGTH_SHORT).show();
            }else if(Integer.parseInt(qty)==1) {
                // Deletion is keyed by item id alone, not by cartID.
                dataManager.deleteProductFromCart(cartObj.itemID);
                list.get(pos).qty="0";
                Toast.makeText(this, "Product removed", Toast.LENGTH_SHORT).show();
            }
        }
        dataManager.close();
        iAdapter.notifyDataSetChanged();
        ShowBottomBar();
    }

    private void ShowBottomBar() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // cartList is a field written on this worker thread and read by the posted UI
                    // runnable; each call replaces it with a fresh read of all cart items.
                    cartList = new ArrayList<>();
                    dataManager.open();
                    cartList = dataManager.getCartItems();
                    dataManager.close();
                    System.out.println("cart size " + cartList.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches pass the same list to setTotalAmount; for an empty
                            // cart the total comes out as 0.
                            if (cartList.size() != 0) {
                                setTotalAmount(cartList);
                            } else {
                                setTotalAmount(cartList);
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

    /**
     * Sums discountRate times quantity over the cart, so the discounted price is what counts:
     * items at 12.5 × 2 and 5 × 1 give 30.0. An empty list gives 0, and a discountRate that
     * Double.parseDouble cannot read throws NumberFormatException.
     */
    private double setTotalAmount(List<MyCartData> cartList) {
        double totalAmt=0;
        for (int i = 0; i < cartList.size(); i++) {
            totalAmt += (Double.parseDouble(cartList.get(i).discountRate) * cartList.get(i).quantity);
        }
        return totalAmt;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow acts like imgBack; the superclass result is still returned
        // in either case.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
