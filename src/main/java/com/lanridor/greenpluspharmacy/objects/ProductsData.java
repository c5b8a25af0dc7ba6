/*
 * Serializable product row that includes the category and customer, with quantity and favourite
 * flags all kept as strings.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class ProductsData implements Serializable {

    /**
     * Fixes the version that Java serialization checks on reading, so instances stay readable only
     * while this value is unchanged.
     */
    private static final long serialVersionUID = -7668328359677447523L;

    public String ProductId;
    public String ProductName;
    public String ProductThumb;
    public String UnitPrice;
    public String OldUnitPrice;
    public String Unit;
    public String UnitQuantity;
    public String QualityType;
    public String Size;
    public String MinQty;
    public String StoreId;
    public String isNew;
    public String CategoryId;
    public String CustomerId;
    public String qty;
    public String isFavoriates;
}
