/*
 * Holds one store's contact, address and location details. LatLong keeps both coordinates in one
 * string, and Total is a string as well.
 */
package com.lanridor.greenpluspharmacy.objects;

public class StoreData {

    public String StoreId;
    public String StoreName;
    public String StoreImage;
    public String City;
    public String StoreNumber;
    public String Phone;
    public String Mobile1;
    public String Mobile2;
    public String Address1;
    public String Address2;
    public String Zip;
    public String State;
    public String StoreTypeColor;
    public String LatLong;
    public String Total;

}
