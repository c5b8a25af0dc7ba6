/*
 * Serializable record of a completed order's number, id and date.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class OrderCompleteObject implements Serializable {

    public String orderNumber;
    public String orderID;
    public String Date;
}
