/*
 * Holds the status code, message, data and total amount that Gson maps from the payment-record
 * reply.
 */
package com.lanridor.greenpluspharmacy.parser;

public class AddPayUResponseParser
{
    public int StatusCode;
    public String Message;
    public String Data;
    public String TotalAmount;
}
