/*
 * Submits a review for an order through the SubmitReview SOAP operation, sending the order id,
 * hotel rating, delivery rating and remark as four string parameters. The call blocks until the
 * service replies; the reply text is only logged and nothing is returned. A failed call is logged
 * and swallowed, so the caller cannot tell whether the review was stored.
 */
package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Web services to add reviews and ratings of your orders
 */
public class ReviewsAndRatingOfProduct {

	public static void addreviewandRating(String orderId, String HotelRating,
			String deliveryRating, String remark) {
		SoapObject Request = null;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.SubmitReview;
		String METHOD_NAME = WebserviceUtils.SubmitReview;
		String URL = WebserviceUtils.serviceUrl;

		Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("OrderId");
		pi.setValue(orderId);
		pi.setType(String.class);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("HotelRating");
		pi1.setValue(HotelRating);
		pi1.setType(String.class);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("DeliveryRating");
		pi2.setValue(deliveryRating);
		pi2.setType(String.class);
		Request.addProperty(pi2);

		PropertyInfo pi3 =new PropertyInfo();
		pi3.setName("Remark");
		pi3.setValue(remark);
		pi3.setType(String.class);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(Request);
		HttpTransportSE aht = new HttpTransportSE(URL);
		aht.debug = true;
		try {
			// Posts the envelope with the namespace-plus-operation SOAPAction; the reply is turned
			// into text only so it can be logged.
			aht.call(SOAP_ACTION, envolope);
			String result = envolope.getResponse().toString();
			Log.e(" feedback submitted ", String.valueOf(result));
		} catch (Exception e) {
			// Any transport or SOAP failure is logged here and the method returns normally.
			Log.e("Review and Comment", e.toString());
		}
	}
}
