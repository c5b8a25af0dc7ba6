/*
 * Holds one restaurant listing with its hours, rating, contact details and position as strings.
 * IsOpen is the only boolean.
 */
package com.lanridor.greenpluspharmacy.objects;

public class RestaurantsObject {

    public String Address;
    public String TimeTo;
    public String Description;
    public String Landmark;
    public String StarRating;
    public String evenrow;
    public String HotelId;
    public String Cuisines;
    public String Lat;
    public boolean IsOpen;
    public String Contact;
    public String HotelName;
    public String MinOrderValue;
    public String TimeFrom;
    public String Long;
    public String VegNonVeg;
    public String ImagePath;
}
