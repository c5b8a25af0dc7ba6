/*
 * Holds one hotel's location, address and audit fields as strings. Lat and Long are strings too,
 * so they must be parsed before any numeric use; isKhamang is the only boolean.
 */
package com.lanridor.greenpluspharmacy.objects;

public class HotelData {
    public String HotelId;
    public String HotelName;
    public String Landmark;
    public String ModifiedDate;
    public String ImagePath;
    public String Lat;
    public String Long;
    public String isDeleted;
    public String ModifiedBy;
    public String CreatedDate;
    public String Description;
    public String Address;
    public boolean isKhamang;

}
