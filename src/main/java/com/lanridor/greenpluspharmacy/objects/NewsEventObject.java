/*
 * Serializable record used for both news and events. The first five fields describe a news item;
 * the rest add event dates, address and organizer.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class NewsEventObject implements Serializable {

    public String NewsId;
    public String Title;
    public String Description;
    public String NewsDate;
    public String Image;

    public String EventId;
    public String FromDate;
    public String Todate;
    public String Address;
    public String Organizer;
}
