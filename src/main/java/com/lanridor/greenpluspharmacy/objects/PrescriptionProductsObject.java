/*
 * Holds one item of a prescription order. The ids, quantity, spice level and total rate are ints,
 * while the price and dates are strings.
 */
package com.lanridor.greenpluspharmacy.objects;

public class PrescriptionProductsObject {

    public int PrescriptionOrderItemId;
    public String CreatedDate;
    public int ModifiedBy;
    public int OrderId;
    public String ModifiedDate;
    public int ItemId;
    public String ItemName;
    public String ImagePath;
    public int Quantity;
    public int SpiceLevel;
    public int OrderListId;
    public int TotalRate;
    public String Price;
    public int PrescriptionOrderId;

}
