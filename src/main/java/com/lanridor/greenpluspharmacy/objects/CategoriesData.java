/*
 * Holds one category row with its parent id, description, visibility flag and image.
 */
package com.lanridor.greenpluspharmacy.objects;

public class CategoriesData {

    public String CategoryId;
    public String CategoryName;
    public String ParentId;
    public String CategoryDesc;
    public String isVisible;
    public String CategoryImage;

}
