/*
 * Holds one saved address of a customer, with its type, contact name and mobile, all as strings.
 */
package com.lanridor.greenpluspharmacy.objects;

public class AddressObject {


    public String AddressId;
    public String AddressType;
    public String CustomerId;
    public String Name;
    public String Address1;
    public String Address2;
    public String City;
    public String ZIP;
    public String State;
    public String Mobile;


}
