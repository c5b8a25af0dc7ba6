/*
 * Holds one sub-category's id, name, parent id, image and time window.
 */
package com.lanridor.greenpluspharmacy.objects;

public class SubCategories {

    public String SubCategoryId;
    public String SubCategoryName;
    public String SubParentId;
    public String SubToTime;
    public String SubImage;
    public String SubFromTime;

}
