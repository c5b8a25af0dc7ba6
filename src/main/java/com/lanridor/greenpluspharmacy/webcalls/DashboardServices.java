/*
 * Fetches the dashboard's data from the SOAP service through SoapService.call and turns each JSON
 * array reply into a list of plain objects. Each method builds a fresh ArrayList, parses one
 * object per array element and adds it, and catches every exception by logging it. A bad reply, or
 * a missing key that makes getString throw, stops the loop but keeps the rows already added. So a
 * failure returns a partial or empty list, never an exception. No state is shared between the
 * calls, so they can run in any order.
 */
package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.objects.HotelTypeObject;
import com.lanridor.greenpluspharmacy.objects.ImageSliderObject;
import com.lanridor.greenpluspharmacy.objects.NotificationObject;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web services for the dashboard: slider images, store types and notifications
 */
public class DashboardServices {

	/**
	 * @return an ArrayList (callers cast to it) of slider images; empty on failure.
	 */
	public static List<ImageSliderObject> getSliderImages() {
		// Created before the try so that the return below also runs after a caught failure.
		List<ImageSliderObject> Result = new ArrayList<ImageSliderObject>();
		ImageSliderObject slider = null;
		try {
			// No parameters are sent, so both arrays are empty and SoapService adds no properties
			// to the request.
			String result = SoapService.call(WebserviceUtils.GetSliderImages,
					new String[] {}, new String[] {});
			System.out.println("resp " + result);
			// The reply must be a JSON array text; an object or an error string throws here, which
			// leaves the list empty.
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				// A new object for each element, so every entry in the list is a distinct instance
				// even though the variable is declared outside the loop.
				slider = new ImageSliderObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				slider.imagePath = obj.getString("ImagePath");
				slider.name = obj.getString("Name");
				Result.add(slider);
			}
		} catch (Exception e) {
			Log.e("Error in GetSliderImages", e.toString());
		}
		return Result;
	}

	/**
	 * @return the store types; empty on failure.
	 */
	public static List<HotelTypeObject> getHotelTypes() {
		List<HotelTypeObject> Result = new ArrayList<HotelTypeObject>();
		HotelTypeObject hotelType = null;
		try {
			// Same pattern as the slider call: empty parameter arrays, with one object per array
			// element.
			String result = SoapService.call(WebserviceUtils.GetHotelTypes,
					new String[] {}, new String[] {});
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				hotelType = new HotelTypeObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				// getString throws when a key is absent; the rows parsed before that element stay
				// in the list.
				hotelType.HotelTypeId = obj.getString("HotelTypeId");
				hotelType.HotelType = obj.getString("HotelType");
				hotelType.Image = obj.getString("Image");
				Result.add(hotelType);
			}
		} catch (Exception e) {
			Log.e("Error in GetHotelTypes", e.toString());
		}
		return Result;
	}

	/**
	 * @return the customer's notifications; empty on failure.
	 */
	public static List<NotificationObject> getNotifications(String customerId) {
		List<NotificationObject> Result = new ArrayList<NotificationObject>();
		NotificationObject notification = null;
		try {
			// The single name and value are paired by index, so the CustomerId value is sent under
			// the CustomerId property.
			String result = SoapService.call(WebserviceUtils.GetNotifications,
					new String[] { "CustomerId" }, new String[] { customerId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				notification = new NotificationObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				notification.title = obj.getString("title");
				notification.message = obj.getString("message");
				notification.date = obj.getString("date");
				Result.add(notification);
			}
		} catch (Exception e) {
			Log.e("Error in GetNotifications", e.toString());
		}
		return Result;
	}
}
