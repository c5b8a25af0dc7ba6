package com.lanridor.greenpluspharmacy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Form POST over HttpURLConnection. The connection is kept in a static field between
 * sendPostRequest and readMultipleLinesRespone, so one request at a time.
 */
public class HttpUtility {

	private static HttpURLConnection httpConn;

	/**
	 * Posts params as application/x-www-form-urlencoded; a null value is sent as "".
	 */
	public static void sendPostRequest(String requestURL, Map<String, String> params)
			throws IOException {
		URL url = new URL(requestURL);
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoInput(true);
		httpConn.setDoOutput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		StringBuilder requestParams = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (requestParams.length() > 0) {
					requestParams.append("&");
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				requestParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				requestParams.append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
		writer.write(requestParams.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * Returns the reply body line by line. A reply other than 2xx throws IOException.
	 */
	public static String[] readMultipleLinesRespone() throws IOException {
		if (httpConn == null) {
			throw new IOException("Connection is not opened");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				httpConn.getInputStream(), "UTF-8"));
		List<String> response = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			response.add(line);
		}
		reader.close();
		return response.toArray(new String[0]);
	}

	public static void disconnect() {
		if (httpConn != null) {
			httpConn.disconnect();
		}
	}
}
