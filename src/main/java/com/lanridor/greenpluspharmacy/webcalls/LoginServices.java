package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

/**
 * Web services to sign up, log in and verify the one-time code
 */
public class LoginServices {

	/**
	 * @return the reply text: "\"200\"" (with the quotes) for a new customer, "\"201\"" when
	 *         the number is already registered; "" when the call fails.
	 */
	public static String SignUpFunction(String name, String email,
			String mobile, String deviceId) {
		try {
			String result = SoapService.call(WebserviceUtils.SignUp,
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
			String result = SoapService.call(WebserviceUtils.Login,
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
			String result = SoapService.call(WebserviceUtils.Verification,
					new String[] { "Mobile", "OTP" }, new String[] { mobile, otp });
			Log.e("Verification ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in Verification", e.toString());
		}
		return "1";
	}
}
