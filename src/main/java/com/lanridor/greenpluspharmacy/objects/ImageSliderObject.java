/*
 * Holds one slider image path and its name.
 */
package com.lanridor.greenpluspharmacy.objects;

public class ImageSliderObject {

    public String imagePath;
    public String name;
}
