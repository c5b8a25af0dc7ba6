/*
 * Holds one ordered item with its quantity, unit price and total, all as strings.
 */
package com.lanridor.greenpluspharmacy.objects;

public class OrderProductListObject {

    public String ImagePath;
    public String ItemId;
    public String Quantity;
    public String CreatedDate;
    public String ModifiedBy;
    public String OrderId;
    public String ModifiedDate;
    public String ItemName;
    public String TotalRate;
    public String Price;
}
