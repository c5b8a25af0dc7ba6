/*
 * Serializable set of payment request values: payer details, transaction id, amount, product info,
 * success and failure URLs, and the transaction mode.
 */
package com.lanridor.greenpluspharmacy.objects;

import java.io.Serializable;

public class PaymentObject implements Serializable {

    public String firstname;
    public String txnid;
    public String email;
    public String amount;
    public String productinfo;
    public String surl;
    public String furl;
    public String cust_id;
    public String transaction_mode;
    public String userid;
    public String phone;
}
