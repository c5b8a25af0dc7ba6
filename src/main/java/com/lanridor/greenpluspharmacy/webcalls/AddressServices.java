package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.objects.AddressObject;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web services for cities, areas and the customer's delivery addresses
 */
public class AddressServices {

	/**
	 * City names, headed by "Select City" (the screens treat position 0 as nothing chosen).
	 */
	public static List<String> getAllCity() {
		List<String> Result = new ArrayList<String>();
		Result.add("Select City");
		try {
			String result = SoapService.call(WebserviceUtils.GetAllCity,
					new String[] {}, new String[] {});
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i);
				Result.add(obj.getString("CityName"));
			}
		} catch (Exception e) {
			Log.e("Error in GetAllCity", e.toString());
		}
		return Result;
	}

	/**
	 * Area names of a city, headed by "Select Area".
	 */
	public static List<String> getAllArea(String CityName) {
		List<String> Result = new ArrayList<String>();
		Result.add("Select Area");
		try {
			String result = SoapService.call(WebserviceUtils.GetAreaByCity,
					new String[] { "CityName" }, new String[] { CityName });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i);
				Result.add(obj.getString("AreaName"));
			}
		} catch (Exception e) {
			Log.e("Error in GetAllArea", e.toString());
		}
		return Result;
	}

	/**
	 * @param userId
	 *            : a customer id or a mobile number, sent as UserId.
	 * @return the user's addresses, the default one first; empty on failure.
	 */
	public static List<AddressObject> getAddressByUser(String userId) {
		List<AddressObject> Result = new ArrayList<AddressObject>();
		AddressObject address = null;
		try {
			String result = SoapService.call(WebserviceUtils.GetAddressByUser,
					new String[] { "UserId" }, new String[] { userId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				address = new AddressObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				address.AddressId = obj.getString("AddressId");
				address.AddressType = obj.getString("AddressType");
				address.CustomerId = obj.getString("CustomerId");
				address.Name = obj.getString("Name");
				address.Address1 = obj.getString("Address1");
				address.Address2 = obj.getString("Address2");
				address.City = obj.getString("City");
				address.ZIP = obj.getString("ZIP");
				address.State = obj.getString("State");
				address.Mobile = obj.getString("Mobile");
				Result.add(address);
			}
		} catch (Exception e) {
			Log.e("Error in GetAddressByUser", e.toString());
		}
		return Result;
	}

	/**
	 * The add screen's "city" spinner holds areas, so area goes out as City and city as State.
	 *
	 * @return true when the service answers "1".
	 */
	public static boolean AddAdrress(String customerId, String mobile,
			String name, String addressType, String flatNo, String streetNo,
			String area, String city, String zip) {
		try {
			String result = SoapService.call(WebserviceUtils.AddAddress,
					new String[] { "CustomerId", "Mobile", "Name", "AddressType",
							"Address1", "Address2", "City", "State", "ZIP" },
					new String[] { customerId, mobile, name, addressType, flatNo,
							streetNo, area, city, zip });
			Log.e("AddAddress ", String.valueOf(result));
			return result.equals("1");
		} catch (Exception e) {
			Log.e("Error in AddAddress", e.toString());
		}
		return false;
	}

	/**
	 * @return the reply text, "1" on success; "" when the call fails.
	 */
	public static String deleteAddress(String addressId) {
		try {
			String result = SoapService.call(WebserviceUtils.DeleteAddress,
					new String[] { "AddressId" }, new String[] { addressId });
			Log.e("DeleteAddress ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in DeleteAddress", e.toString());
		}
		return "";
	}
}
