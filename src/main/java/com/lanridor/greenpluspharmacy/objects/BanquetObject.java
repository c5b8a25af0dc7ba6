/*
 * Menu entry whose objectArrayList holds entries of the same type, so entries can form a tree.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.util.ArrayList;

public class BanquetObject {

    public String positionId,menuId,menuName,categoryId;
    public ArrayList<BanquetObject> objectArrayList;
}
