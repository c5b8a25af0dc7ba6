/*
 * Holds a notification's title, message and date.
 */
package com.lanridor.greenpluspharmacy.objects;

public class NotificationObject {

    public String title;
    public String message;
    public String date;
}
