/*
 * Holds one top-level category with its parent id, description and image.
 */
package com.lanridor.greenpluspharmacy.objects;

public class MainCategoriesData {

    public String CategoryId;
    public String CategoryName;
    public String ParentId;
    public String CategoryDesc;
    public String CategoryImage;

}
