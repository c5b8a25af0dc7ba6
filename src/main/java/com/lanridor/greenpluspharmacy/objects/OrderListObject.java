/*
 * Serializable order record that carries the delivery address fields alongside the charges,
 * discount, totals and status, all as strings.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class OrderListObject implements Serializable {
    /**
     * Fixes the serialization version checked on reading; changing it breaks reading instances
     * written before the change.
     */
    private static final long serialVersionUID = 4367393039258669942L;

    public String DeliveryCharge;
    public String CreatedDate;
    public String OtherCharge;
    public String HotelId;
    public String Address2;
    public String Name;
    public String ModifiedBy;
    public String OrderDate;
    public String OrderNumber;
    public String OrderId;
    public String isStatus;
    public String Address1;
    public String State;
    public String ModifiedDate;
    public String TotalAmount;
    public String CustomerId;
    public String AddressType;
    public String City;
    public String ZIP;
    public String providerHotelId;
    public String DiscountAmount;


}
