/*
 * Holds one cart line with item, hotel and spice details. The quantity is an int, while itemQty,
 * rate and discountRate stay strings.
 */
package com.lanridor.greenpluspharmacy.objects;

public class MyCartData {

    public String cartID;
    public String hotelID;
    public String hotelName;
    public String itemID;
    public String itemName;
    public int quantity;
    public String rate;
    public String itemQty;
    public String imagePath;
    public String catID;
    public String foodType;
    public String spicylevel;
    public String discountRate;
    public String itemDesc;
    public String id;
    public String isSpicy;
}
