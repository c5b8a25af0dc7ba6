/*
 * Serializable product record with pricing, unit and brand details as strings, plus client-side
 * state in qty, isProductAdded and wishlist.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class ProductObject implements Serializable {

    public String ProductId;
    public String ProductName;
    public String ProductDesc;
    public String ProductThumb;
    public String UnitPrice;
    public String OldUnitPrice;
    public String Unit;
    public String UnitQuantity;
    public String QualityType;
    public String Size;
    public String ProductSKU;
    public String ProductTags;
    public String ProductImage;
    public String ProductShortDesc;
    public String BrandName;
    /**
     * These three start at 0 and false, so a new instance counts as not in the cart and not wished
     * for until code sets them.
     */
    public int qty = 0;
    public boolean isProductAdded = false;
    public boolean wishlist = false;
    public String MinQty;
    public String StoreId;
    public String ColorCode;
    public String isNew;
    public String isAvailable;
}
