/*
 * Hotel type with its image and a list of SubCategories children.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.util.List;

public class HotelTypeObject {

    public String HotelTypeId;
    public String HotelType;
    public String Image;
    public List<SubCategories> objectList;
}
