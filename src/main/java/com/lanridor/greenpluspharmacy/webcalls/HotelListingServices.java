/*
 * Loads a store's categories and products from the SOAP service and maps each JSON array element
 * to an object. Product rows from the category call and the search call share one parser,
 * parseItem, so both lists carry the same fields. Every public method catches all exceptions, logs
 * them and returns what was parsed so far, so callers see an empty or partial list rather than an
 * error. The methods share no state.
 */
package com.lanridor.greenpluspharmacy.webcalls;

import android.util.Log;

import com.lanridor.greenpluspharmacy.objects.CategoryObject;
import com.lanridor.greenpluspharmacy.objects.ItemData;
import com.lanridor.greenpluspharmacy.utils.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web services for a store's categories and products
 */
public class HotelListingServices {

	/**
	 * Reads one product row. isSpicyType is optional in the reply.
	 */
	private static ItemData parseItem(JSONObject obj) throws Exception {
		ItemData item = new ItemData();
		// The getString calls throw on a missing key, and that ends the caller's loop.
		item.ItemId = obj.getString("ItemId");
		item.ItemName = obj.getString("ItemName");
		item.Description = obj.getString("Description");
		item.CategoryId = obj.getString("CategoryId");
		item.Rate = obj.getString("Rate");
		item.FoodType = obj.getString("FoodType");
		item.ImagePath = obj.getString("ImagePath");
		item.DiscountRate = obj.getString("DiscountRate");
		// optString gives "" when the key is absent, so a reply without isSpicyType still parses,
		// unlike the other fields.
		item.isSpicyType = obj.optString("isSpicyType");
		return item;
	}

	/**
	 * @return the products of a category (a mutable list); empty on failure.
	 */
	public static List<ItemData> fetchCategoryItems(String categoryId) {
		List<ItemData> Result = new ArrayList<ItemData>();
		try {
			// The category id goes out as the CategoryId property; the reply must be a JSON array
			// of product rows.
			String result = SoapService.call(WebserviceUtils.GetItemsByCategory,
					new String[] { "CategoryId" }, new String[] { categoryId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				// parseItem may throw part way through; items already added remain in the returned
				// list.
				Result.add(parseItem(jsonarray.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.e("Error in GetItemsByCategory", e.toString());
		}
		return Result;
	}

	/**
	 * @return the store's products whose name contains searchKey; empty on failure.
	 */
	public static List<ItemData> searchProduct(String searchKey, String hotelId) {
		List<ItemData> Result = new ArrayList<ItemData>();
		try {
			// The names and values arrays line up by index: SearchKey is paired with searchKey and
			// HotelId with hotelId.
			String result = SoapService.call(WebserviceUtils.SearchProduct,
					new String[] { "SearchKey", "HotelId" },
					new String[] { searchKey, hotelId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				// Search results use the same row shape as category items, so the same parser
				// applies.
				Result.add(parseItem(jsonarray.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.e("Error in SearchProduct", e.toString());
		}
		return Result;
	}

	/**
	 * @return the store's categories; empty on failure. objectList is not filled.
	 */
	public static List<CategoryObject> getCategories(String hotelId) {
		List<CategoryObject> Result = new ArrayList<CategoryObject>();
		CategoryObject category = null;
		try {
			String result = SoapService.call(WebserviceUtils.GetCategoriesByHotel,
					new String[] { "HotelId" }, new String[] { hotelId });
			System.out.println("resp " + result);
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				category = new CategoryObject();
				JSONObject obj = jsonarray.getJSONObject(i);
				category.CategoryId = obj.getString("CategoryId");
				category.CategoryName = obj.getString("CategoryName");
				category.ParentId = obj.getString("ParentId");
				// SubCategories is kept as the raw string from the reply; nothing here parses it
				// further.
				category.SubCategories = obj.getString("SubCategories");
				category.Image = obj.getString("Image");
				// ToTime and FromTime are kept as text, with no time parsing or checking here.
				category.ToTime = obj.getString("ToTime");
				category.FromTime = obj.getString("FromTime");
				Result.add(category);
			}
		} catch (Exception e) {
			Log.e("Error in GetCategoriesByHotel", e.toString());
		}
		return Result;
	}
}
