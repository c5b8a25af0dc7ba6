package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

/**
 * Serializable menu item. The last two lines add cart and hotel fields, such as cart id, quantity
 * and spice level, to the item's own data.
 */
public class ItemData implements Serializable {

    public String ItemId;
    public String ItemName;
    public String Description;
    public String CategoryId;
    public String Rate;
    public String FoodType;
    public String ImagePath;
    public String DiscountRate;

    public String cartID,qty;
    public String hotelName, hotelID, isSpicyType, spicylevel;
}
