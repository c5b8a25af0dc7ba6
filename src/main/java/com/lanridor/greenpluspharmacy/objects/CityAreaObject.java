/*
 * Serializable pair of a city area id and its name.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class CityAreaObject implements Serializable {

    public String CityAreaId;
    public String AreaName;
}
