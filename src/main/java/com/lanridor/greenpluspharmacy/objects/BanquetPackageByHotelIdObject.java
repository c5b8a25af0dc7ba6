/*
 * Holds one banquet package offered by a hotel: its price, minimum people, image and deleted flag,
 * all stored as strings.
 */
package com.lanridor.greenpluspharmacy.objects;

public class BanquetPackageByHotelIdObject {
    public String PackagePrice;
    public String PackageID;
    public String HotelId;
    public String Packagename;
    public String Pdescription;
    public String MinPeople;
    public String CreatedDate;
    public String De;
    public String Image;
    public String isDeleted;
}
