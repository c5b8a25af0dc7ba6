/*
 * Holds the fields of an order request as strings, including the package, quantity, delivery date,
 * total and payment details.
 */
package com.lanridor.greenpluspharmacy.objects;

public class AddOrderObject {

    public String OrderDetailString;
    public String customerid;
    public String HotelId;
    public String Mobile;
    public String AddressId;
    public String PackageID;
    public String PackageQuentity;
    public String ExpectedDeliveryDate;
    public String TotalAmount;
    public String PaymentParams;
    public String Extra;
    public String OrderSpecification;

}
