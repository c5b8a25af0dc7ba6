/*
 * Serializable holder for a reply's status code, message text and a list of MyPrescriptionObject
 * entries as Data.
 */
package com.lanridor.greenpluspharmacy.parser;

import com.lanridor.greenpluspharmacy.objects.MyPrescriptionObject;

import java.io.Serializable;
import java.util.List;

public class MyPrescriptionParser implements Serializable
{
    public int StatusCode;
    public String Message;
    public List<MyPrescriptionObject> Data;
}
