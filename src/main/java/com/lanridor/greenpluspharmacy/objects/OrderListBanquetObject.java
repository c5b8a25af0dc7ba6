/*
 * Serializable banquet order record; the last three fields add the package to the order's charges,
 * status and dates.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class OrderListBanquetObject implements Serializable {
    /**
     * Fixes the version that Java serialization checks when reading; OrderListObject uses the same
     * value, and changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 4367393039258669942L;

    public String DeliveryCharge;
    public String CreatedDate;
    public String OtherCharge;
    public String status;
    public String HotelName;
    public String ModifiedBy;
    public String OrderDate;
    public String OrderNumber;
    public String OrderId;
    public String isStatus;
    public String ModifiedDate;
    public String isDeleted;
    public String TotalAmount;
    public String HotelId;
    public String CustomerId;

    public String PackageID;
    public String PackageQuantity;
    public String PackageName;
}
