/*
 * Public-field holder for a reply's integer status code, message text and data string.
 */
package com.lanridor.greenpluspharmacy.parser;

public class AddPrescriptionParser
{
    public int StatusCode;
    public String Message;
    public String Data;
}
