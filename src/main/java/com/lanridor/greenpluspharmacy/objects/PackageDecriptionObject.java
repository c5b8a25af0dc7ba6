/*
 * Holds one menu option of a package, with its parent menu and an isChecked flag kept as a string.
 */
package com.lanridor.greenpluspharmacy.objects;

public class PackageDecriptionObject {

    public String HotelId;
    public String MenuName;
    public String Mimage;
    public String MasterMenuID;
    public String ParentID;
    public String ParentName;
    public String isDeleted;
    public String isChecked;
}
