/*
 * Holds a city name and its coordinates as a single string; it is Serializable, so it can be
 * passed whole.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class AreaData implements Serializable {

    public String CityName;
    public String latLng;
}
