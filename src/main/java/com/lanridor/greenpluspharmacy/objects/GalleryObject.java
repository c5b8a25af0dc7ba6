/*
 * Holds one gallery image with its caption and timestamp.
 */
package com.lanridor.greenpluspharmacy.objects;

public class GalleryObject {

    public String Id;
    public String Caption;
    public String Image;
    public String DateTime;
}
