/*
 * Serializable pair of an offer id and its image.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class OffersObject implements Serializable {

    public String OfferId;
    public String Image;
}
