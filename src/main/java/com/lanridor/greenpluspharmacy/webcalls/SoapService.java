package com.lanridor.greenpluspharmacy.webcalls;

import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The SOAP call that the web-service classes share.
 */
class SoapService {

	/**
	 * Sends one call to the SOAP service, each value as a String property under its name, in this
	 * order, and returns the reply text.
	 */
	static String call(String METHOD_NAME, String[] names,
			String[] values) throws Exception {
		String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
		String URL = WebserviceUtils.serviceUrl;

		SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		for (int i = 0; i < names.length; i++) {
			PropertyInfo pi = new PropertyInfo();
			pi.setName(names[i]);
			pi.setValue(values[i]);
			pi.setType(String.class);
			Request.addProperty(pi);
		}
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(Request);
		HttpTransportSE aht = new HttpTransportSE(URL);
		aht.debug = true;
		aht.call(SOAP_ACTION, envolope);
		return envolope.getResponse().toString();
	}
}
