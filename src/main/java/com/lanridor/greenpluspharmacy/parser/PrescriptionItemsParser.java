/*
 * Public-field holder for a reply's status code, message, total amount text and a list of
 * PrescriptionProductsObject entries.
 */
package com.lanridor.greenpluspharmacy.parser;

import com.lanridor.greenpluspharmacy.objects.PrescriptionProductsObject;

import java.util.List;

public class PrescriptionItemsParser
{
  public int StatusCode;
  public String Message;
  public String TotalAmount;
  public List<PrescriptionProductsObject> Data;
}
