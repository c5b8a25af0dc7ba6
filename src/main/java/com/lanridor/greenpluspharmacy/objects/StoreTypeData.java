/*
 * Serializable store type with its colour and a selected flag that defaults to false.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class StoreTypeData implements Serializable {

    public String StoreTypeId;
    public String StoreTypes;
    public String StoreTypeColor;
    public boolean selected;
}
