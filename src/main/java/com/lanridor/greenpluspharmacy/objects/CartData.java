/*
 * Holds one cart line. Quantity is an int, while the price, unit, minimum quantity and flags stay
 * strings, so any arithmetic on those values needs them parsed first.
 */
package com.lanridor.greenpluspharmacy.objects;

public class CartData {

    public int Quantity;
    public String CategoryId;
    public String CartId;
    public String CustomerId;
    public String ProductName;
    public String ProductThumb;
    public String StoreId;
    public String Unit;
    public String UnitQuantity;
    public String QualityType;
    public String Size;
    public String MinQty;
    public String UnitPrice;
    public String isFavoriates;
    public String isNew;
    public String ProductId;
    public String id;
}
