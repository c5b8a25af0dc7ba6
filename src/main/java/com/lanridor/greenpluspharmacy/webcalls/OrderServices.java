/*
 * Places, lists, cancels and reviews orders through the SOAP service. The list calls parse a JSON
 * array reply into one object per element. They log and swallow any exception, so they return a
 * partial or empty list. The command calls pass the reply text back unparsed, leaving the meaning
 * of "0", "" or the JSON status to the caller. In every call the names and values arrays are
 * matched by index in SoapService.call, so the two arrays must stay the same length and in the
 * same order.
 */
package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.objects.AddOrderObject;
import com.lanridor.greenpluspharmacy.objects.OrderListObject;
import com.lanridor.greenpluspharmacy.objects.OrderProductListObject;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web services to place, list, cancel and review orders
 */
public class OrderServices {

	/**
	 * @return the customer's orders; empty on failure.
	 */
	public static List<OrderListObject> getMyList(String mobile) {
		// Returned after the try, so a failed call yields whatever was parsed, often nothing.
		List<OrderListObject> Result = new ArrayList<OrderListObject>();
		OrderListObject order = null;
		try {
			// Orders are looked up by mobile number, not by customer id.
			String result = SoapService.call(WebserviceUtils.GetMyOrders,
					new String[] { "Mobile" }, new String[] { mobile });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				order = new OrderListObject();
				// Every field is read with getString, so a row missing any of these keys throws
				// and ends parsing at that row.
				JSONObject obj = jsonarray.getJSONObject(i);
				order.DeliveryCharge = obj.getString("DeliveryCharge");
				order.CreatedDate = obj.getString("CreatedDate");
				order.OtherCharge = obj.getString("OtherCharge");
				order.HotelId = obj.getString("HotelId");
				order.Address2 = obj.getString("Address2");
				order.Name = obj.getString("Name");
				order.ModifiedBy = obj.getString("ModifiedBy");
				order.OrderDate = obj.getString("OrderDate");
				order.OrderNumber = obj.getString("OrderNumber");
				order.OrderId = obj.getString("OrderId");
				order.isStatus = obj.getString("isStatus");
				order.Address1 = obj.getString("Address1");
				order.State = obj.getString("State");
				order.ModifiedDate = obj.getString("ModifiedDate");
				order.TotalAmount = obj.getString("TotalAmount");
				order.CustomerId = obj.getString("CustomerId");
				order.AddressType = obj.getString("AddressType");
				order.City = obj.getString("City");
				order.ZIP = obj.getString("ZIP");
				// providerHotelId is read as a separate field from HotelId; both are required
				// keys.
				order.providerHotelId = obj.getString("providerHotelId");
				order.DiscountAmount = obj.getString("DiscountAmount");
				Result.add(order);
			}
		} catch (Exception e) {
			Log.e("Error in GetMyOrders", e.toString());
		}
		return Result;
	}

	/**
	 * @return the reply text, JSON with a Status; "" when the call fails.
	 */
	public static String CancelOrder(int orderId) {
		try {
			// The int id is turned into text, since every property goes out as a String.
			String result = SoapService.call(WebserviceUtils.CancelOrder,
					new String[] { "OrderId" },
					new String[] { String.valueOf(orderId) });
			// The log runs before the return, so the reply is recorded even when the caller
			// ignores it.
			Log.e("CancelOrder ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in CancelOrder", e.toString());
		}
		// "" here means the call itself failed, as distinct from a reply that carries a failing
		// Status.
		return "";
	}

	/**
	 * @return the reply text, JSON with StatusCode 200 and Data (a string holding an array) for
	 *         an order to review, else StatusCode 201; "" when the call fails.
	 */
	public static String ReviewOrder(String mobile) {
		try {
			// The reply's Data holds an array inside a string, so the caller must parse it a
			// second time.
			String result = SoapService.call(WebserviceUtils.ReviewOrder,
					new String[] { "Mobile" }, new String[] { mobile });
			Log.e("ReviewOrder ", String.valueOf(result));
			return result;
		} catch (Exception e) {
			Log.e("Error in ReviewOrder", e.toString());
		}
		return "";
	}

	/**
	 * Places an order; every field of the object is sent under its own name.
	 *
	 * @return the new order id as text, "0" on failure (also when the call fails).
	 */
	public static String AddOrder(AddOrderObject order) {
		try {
			// Twelve names against twelve values taken in the same order from the order object.
			// Adding a field means inserting it at the same index in both arrays, or values shift
			// to the wrong names. The "customerid" key is lower case, unlike its neighbours.
			String result = SoapService.call(WebserviceUtils.AddOrder,
					new String[] { "OrderDetailString", "customerid", "HotelId",
							"Mobile", "AddressId", "PackageID", "PackageQuentity",
							"ExpectedDeliveryDate", "TotalAmount", "PaymentParams",
							"Extra", "OrderSpecification" },
					new String[] { order.OrderDetailString, order.customerid,
							order.HotelId, order.Mobile, order.AddressId,
							order.PackageID, order.PackageQuentity,
							order.ExpectedDeliveryDate, order.TotalAmount,
							order.PaymentParams, order.Extra,
							order.OrderSpecification });
			Log.e("AddOrder ", String.valueOf(result));
			// The reply is returned as is, so the caller gets the new order id as text.
			return result;
		} catch (Exception e) {
			Log.e("Error in AddOrder", e.toString());
		}
		// A thrown exception gives the same "0" as a refused order, so the caller cannot tell the
		// two apart.
		return "0";
	}

	/**
	 * @return the items of an order; empty on failure.
	 */
	public static List<OrderProductListObject> getOrderProducts(String orderId) {
		List<OrderProductListObject> Result = new ArrayList<OrderProductListObject>();
		OrderProductListObject product = null;
		try {
			// Items are looked up by the order id as text, unlike CancelOrder, which takes an int.
			String result = SoapService.call(WebserviceUtils.GetOrderItems,
					new String[] { "OrderId" }, new String[] { orderId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				product = new OrderProductListObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				product.ImagePath = obj.getString("ImagePath");
				product.ItemId = obj.getString("ItemId");
				product.Quantity = obj.getString("Quantity");
				product.CreatedDate = obj.getString("CreatedDate");
				product.ModifiedBy = obj.getString("ModifiedBy");
				product.OrderId = obj.getString("OrderId");
				product.ModifiedDate = obj.getString("ModifiedDate");
				product.ItemName = obj.getString("ItemName");
				// TotalRate and Price are both kept as strings; no arithmetic between them is done
				// here.
				product.TotalRate = obj.getString("TotalRate");
				product.Price = obj.getString("Price");
				Result.add(product);
			}
		} catch (Exception e) {
			Log.e("Error in GetOrderItems", e.toString());
		}
		return Result;
	}
}
