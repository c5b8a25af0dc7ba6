/*
 * Serializable prescription order record. The ids, confirmation and status flags are ints, so a
 * missing numeric value reads as 0. The dates, store, doctor, delivery details and up to three
 * image references are strings.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class MyPrescriptionObject implements Serializable {

    public int PrescriptionId;
    public int AddressId;
    public int CustomerId;
    public String CreatedDate;
    public String PresOrderNumber;
    public String Mobile;
    public int StoreId;
    public int IsConfirmed;
    public String Status;
    public String Image1;
    public String Image2;
    public String Image3;
    public int isStatus;
    public String CustomerName;
    public String StoreName;
    public String DeliveryAddress;
    public String DoctorName;
    public String OrderDate;


}
