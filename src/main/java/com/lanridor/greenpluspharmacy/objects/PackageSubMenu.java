/*
 * Submenu of a package: its options in arrayPackageDecriptionObjects, plus the allowed quantity
 * kept as a string.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.util.ArrayList;

public class PackageSubMenu {


    public ArrayList<PackageDecriptionObject> arrayPackageDecriptionObjects;
    public String MenuId;
    public String MenuName;
    public String HotelId;
    public String AllowedQuentities;
}
