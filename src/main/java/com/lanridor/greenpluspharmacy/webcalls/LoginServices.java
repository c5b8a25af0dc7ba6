package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Web services to sign up, log in and verify the one-time code
 */
public class LoginServices {

	/**
	 * Sends one call to the service, each value as a String property under its name, in this
	 * order, and returns the reply text.
	 */
	private static String callService(String METHOD_NAME, String[] names,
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

	/**
	 * @return the reply text: "\"200\"" (with the quotes) for a new customer, "\"201\"" when
	 *         the number is already registered; "" when the call fails.
	 */
	public static String SignUpFunction(String name, String email,
			String mobile, String deviceId) {
		try {
			String result = callService(WebserviceUtils.SignUp,
					new String[] { "Name", "Email", "Mobile", "DeviceId" },
					new String[] { name, email, mobile, deviceId });
			Log.e("SignUp ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in SignUp", e.toString());
		}
		return "";
	}

	/**
	 * Asks the service to issue a new code.
	 *
	 * @return the reply text: JSON with StatusCode "200" and Data (a string holding an array),
	 *         or "201" for an unknown number; "" when the call fails.
	 */
	public static String LoginFunction(String mobile) {
		try {
			String result = callService(WebserviceUtils.Login,
					new String[] { "Mobile" }, new String[] { mobile });
			Log.e("Login ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in Login", e.toString());
		}
		return "";
	}

	/**
	 * @return "0" for a wrong code, "1" for an error, else the customer id; "1" when the call
	 *         fails.
	 */
	public static String VerificationFunction(String mobile, String otp) {
		try {
			String result = callService(WebserviceUtils.Verification,
					new String[] { "Mobile", "OTP" }, new String[] { mobile, otp });
			Log.e("Verification ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in Verification", e.toString());
		}
		return "1";
	}
}
