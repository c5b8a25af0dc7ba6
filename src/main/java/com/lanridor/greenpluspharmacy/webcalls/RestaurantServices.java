/*
 * Calls three operations of a SOAP web service and turns each reply into a list of model objects.
 * Each method puts string parameters into a SoapObject in the tempuri.org namespace and wraps it
 * in a SOAP 1.1 envelope. It posts the envelope with HttpTransportSE to
 * WebserviceUtils.serviceUrl, reads getResponse().toString() as JSON array text, and maps each
 * element to a new object. The methods are static, share no state and may be called in any order;
 * each call blocks until the reply arrives or fails. Errors are logged, not thrown, so callers
 * receive an empty or partial list instead of an exception.
 */
package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.objects.CityAreaObject;
import com.lanridor.greenpluspharmacy.objects.RestaurantsObject;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Web services to get list of restaurants
 */
public class RestaurantServices {

	/**
	 * @param hotelTypeId
	 *            : sent to the service as HotelTypeId.
	 * @param hotelDeliveryID
	 *            : only logged, not sent to the service.
	 * @return Arraylist of RestaurantsObject
	 */
	public static List<RestaurantsObject> getAllOrHotel(String hotelTypeId,
			String hotelDeliveryID) {
		System.out.println("GetAllOrHotelbyId_params: " + hotelTypeId + ","
				+ hotelDeliveryID);

		SoapObject Request = null;
		List<RestaurantsObject> Result = new ArrayList<RestaurantsObject>();
		RestaurantsObject resturants = null;
		// The SOAPAction header is the namespace followed by the operation name, so it must be
		// kept in step with the namespace and METHOD_NAME passed to the SoapObject below.
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAllOrHotelbyId;
		String METHOD_NAME = WebserviceUtils.GetAllOrHotelbyId;
		String URL = WebserviceUtils.serviceUrl;

		Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		// The parameter element is named HotelTypeId and typed as a string; the name must match
		// what the operation expects.
		PropertyInfo pi = new PropertyInfo();
		pi.setName("HotelTypeId");
		pi.setValue(hotelTypeId);
		pi.setType(String.class);
		Request.addProperty(pi);
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Marks the envelope for a .NET-style service.
		envolope.dotNet = true;
		envolope.setOutputSoapObject(Request);
		HttpTransportSE aht = new HttpTransportSE(URL);
		aht.debug = true;
		try {
			aht.call(SOAP_ACTION, envolope);
			// The reply is expected to be JSON array text; any other text makes the JSONArray
			// constructor throw, and the catch below then returns the still empty list.
			String result = envolope.getResponse().toString();
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			int count = jsonarray.length();
			// getString and getBoolean throw when a key is missing, which ends the loop; objects
			// added before that stay in the list, so if the third element lacks a key the caller
			// receives the first two.
			for (int i = 0; i < count; i++) {
				resturants = new RestaurantsObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				resturants.HotelId = obj
						.getString("HotelId");
				resturants.HotelName = obj
						.getString("HotelName");
				resturants.Description = obj
						.getString("Description");
				resturants.Address = obj
						.getString("Address");
				resturants.Landmark = obj
						.getString("Landmark");
				resturants.Lat = obj.getString("Lat");
				resturants.Long = obj.getString("Long");
				resturants.Cuisines = obj
						.getString("Cuisines");
				resturants.StarRating = obj
						.getString("StarRating");
				resturants.VegNonVeg = obj
						.getString("VegNonVeg");
				resturants.MinOrderValue = obj
						.getString("MinOrderValue");
				resturants.TimeFrom = obj
						.getString("TimeFrom");
				resturants.TimeTo = obj
						.getString("TimeTo");
				resturants.Contact = obj
						.getString("Contact");
				resturants.ImagePath = obj
						.getString("ImagePath");
				// Read with getBoolean, so the value must be a JSON boolean or the text "true" or
				// "false"; anything else throws and ends parsing.
				resturants.IsOpen = obj
						.getBoolean("IsOpen");
				// evenrow holds the element's position in the array as text, for example "0" for
				// the first and "2" for the third.
				resturants.evenrow = String.valueOf(i);
				Result.add(resturants);

			}
		} catch (Exception e) {

			// Network, SOAP and JSON errors all end up here; the list built so far is returned
			// below.
			Log.e(" getRestaurants", e.toString());

		}
		return Result;
	}

	/**
	 * Sends CityName to the area lookup operation and returns one CityAreaObject per array
	 * element, holding only its id and name; the raw reply and element count are logged along the
	 * way.
	 */
	public static List<CityAreaObject> getAllArea(String CityName) {

		SoapObject Request = null;
		List<CityAreaObject> Result = new ArrayList<CityAreaObject>();
		CityAreaObject area = null;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.GetAreaByCity;
		String METHOD_NAME = WebserviceUtils.GetAreaByCity;
		String URL = WebserviceUtils.serviceUrl;

		Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("CityName");
		pi.setValue(CityName);
		pi.setType(String.class);
		Request.addProperty(pi);
		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(Request);
		HttpTransportSE aht = new HttpTransportSE(URL);
		aht.debug = true;
		try {
			aht.call(SOAP_ACTION, envolope);
			String result = envolope.getResponse().toString();
			Log.e("GetAllArea ", String.valueOf(result));
			JSONArray jsonarray = new JSONArray(result);
			int count = jsonarray.length();
			Log.e("GetAllArea ", String.valueOf(count));
			for (int i = 0; i < count; i++) {
				area = new CityAreaObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				area.CityAreaId = obj.getString("CityAreaId");
				area.AreaName = obj.getString("AreaName");
				Result.add(area);

			}
		} catch (Exception e) {

			Log.e("Error in GetAllArea", e.toString());

		}
		return Result;
	}

	/**
	 * Sends AreaId first and HotelTypeId second, in the order they are added to the request, and
	 * maps the reply the same way as getAllOrHotel.
	 */
	public static List<RestaurantsObject> getHotelByArea(String cityAreaId,
			String hotelTypeId) {
		SoapObject Request = null;
		List<RestaurantsObject> Result = new ArrayList<RestaurantsObject>();
		RestaurantsObject resturants = null;
		String SOAP_ACTION = "http://tempuri.org/"
				+ WebserviceUtils.ExploreByArea;
		String METHOD_NAME = WebserviceUtils.ExploreByArea;
		String URL = WebserviceUtils.serviceUrl;

		Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("AreaId");
		pi.setValue(cityAreaId);
		pi.setType(String.class);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("HotelTypeId");
		pi1.setValue(hotelTypeId);
		pi1.setType(String.class);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envolope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envolope.dotNet = true;
		envolope.setOutputSoapObject(Request);
		HttpTransportSE aht = new HttpTransportSE(URL);
		aht.debug = true;
		try {
			aht.call(SOAP_ACTION, envolope);
			String result = envolope.getResponse().toString();
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			int count = jsonarray.length();
			for (int i = 0; i < count; i++) {
				resturants = new RestaurantsObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				resturants.HotelId = obj
						.getString("HotelId");
				resturants.HotelName = obj
						.getString("HotelName");
				resturants.Description = obj
						.getString("Description");
				resturants.Address = obj
						.getString("Address");
				resturants.Landmark = obj
						.getString("Landmark");
				resturants.Lat = obj.getString("Lat");
				resturants.Long = obj.getString("Long");
				resturants.Cuisines = obj
						.getString("Cuisines");
				resturants.StarRating = obj
						.getString("StarRating");
				resturants.VegNonVeg = obj
						.getString("VegNonVeg");
				resturants.MinOrderValue = obj
						.getString("MinOrderValue");
				resturants.TimeFrom = obj
						.getString("TimeFrom");
				resturants.TimeTo = obj
						.getString("TimeTo");
				resturants.Contact = obj
						.getString("Contact");
				resturants.ImagePath = obj
						.getString("ImagePath");
				// Unlike getAllOrHotel, this mapping does not read IsOpen from the element;
				// evenrow again holds the array position.
				resturants.evenrow = String.valueOf(i);
				Result.add(resturants);

			}
		} catch (Exception e) {

			Log.e(" getRestaurants", e.toString());

		}
		return Result;

	}

}
