/*
 * Holds a reply's code and message as strings, plus a nested UserData record.
 */
package com.lanridor.greenpluspharmacy.parser;

public class VerifyOTPParser
{
    public String responsecode;
    public String responsemessage;
    public UserData data;
}
