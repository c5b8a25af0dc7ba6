/*
 * Category with its time window and child entries. It has both a SubCategories string field and an
 * objectList of SubCategories objects; the two are separate fields.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.util.List;

public class CategoryObject {

    public String CategoryId;
    public String CategoryName;
    public String ParentId;
    public String SubCategories;
    public String Image;
    public String ToTime;
    public String FromTime;
    public List<SubCategories> objectList;

}
