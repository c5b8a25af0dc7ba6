package com.lanridor.greenpluspharmacy.utils;

/**
 * Back-end addresses and SOAP method names. Every address is built from BaseUrl, which comes from
 * the system property greenplus.server.
 */
public class WebserviceUtils {

	public static final String BaseUrl = System.getProperty("greenplus.server",
			"http://pharmacy-app.example");

	// SOAP service; the method names below are sent as http://tempuri.org/<name>.
	public static final String serviceUrl = BaseUrl + "/WebService.asmx";

	// Form-POST endpoints: full URLs passed straight to HttpUtility.sendPostRequest.
	public static final String NewRestAPI = BaseUrl + "/api/";
	public static final String AddPayUResponse = "AddPayUResponse";
	public static final String GetPrescriptionById = BaseUrl + "/api/GetPrescriptionById";
	public static final String OldPrescriptions = BaseUrl + "/api/OldPrescriptions";
	public static final String GetPrescriptionItems = BaseUrl + "/api/GetPrescriptionItems";
	public static final String ChangePrescriptionStatus = BaseUrl + "/api/ChangePrescriptionStatus";
	public static final String UploadPrescription = BaseUrl + "/api/UploadPrescription";

	// Payment gateway the payment page posts to; the setting greenplus.gateway points it elsewhere.
	public static final String PaymentUrl = System.getProperty("greenplus.gateway",
			"https://secure.payu.in/_payment");

	// Prescription images, shown as FilePath + file name.
	public static final String FilePath = BaseUrl + "/assets/PrescriptionImg/";

	// SOAP method names
	public static final String GetAllOrHotelbyId = "GetAllOrHotelbyId";
	public static final String GetAreaByCity = "GetAreaByCity";
	public static final String ExploreByArea = "ExploreByArea";
	public static final String SubmitReview = "SubmitReview";
	public static final String GetAllCity = "GetAllCity";
	public static final String GetAddressByUser = "GetAddressByUser";
	public static final String AddAddress = "AddAddress";
	public static final String DeleteAddress = "DeleteAddress";
	public static final String GetSliderImages = "GetSliderImages";
	public static final String GetHotelTypes = "GetHotelTypes";
	public static final String GetNotifications = "GetNotifications";
	public static final String GetItemsByCategory = "GetItemsByCategory";
	public static final String SearchProduct = "SearchProduct";
	public static final String GetCategoriesByHotel = "GetCategoriesByHotel";
	public static final String SignUp = "SignUp";
	public static final String Login = "Login";
	public static final String Verification = "Verification";
	public static final String GetMyOrders = "GetMyOrders";
	public static final String CancelOrder = "CancelOrder";
	public static final String ReviewOrder = "ReviewOrder";
	public static final String AddOrder = "AddOrder";
	public static final String GetOrderItems = "GetOrderItems";
}
