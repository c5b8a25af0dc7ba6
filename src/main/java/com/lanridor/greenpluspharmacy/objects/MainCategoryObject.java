/*
 * Holds a category's id, name and image.
 */
package com.lanridor.greenpluspharmacy.objects;

public class MainCategoryObject {

    public String CategoryId;
    public String CategoryName;
    public String Image;
}
