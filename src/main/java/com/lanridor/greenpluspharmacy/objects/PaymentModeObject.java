/*
 * Payment choice with an id, a display name and an int image id.
 */
package com.lanridor.greenpluspharmacy.objects;

public class PaymentModeObject {

    public String id;
    public String name;
    public int imagId;
}
