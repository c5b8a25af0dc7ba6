// Stand-in for the ksoap2 library (org.ksoap2) in this project, written from the app's calls
// (webcalls/*): only the members those calls use.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SOAP 1.1 over HTTP POST (HttpURLConnection). call() sends the envelope's request with the
 * given SOAPAction header and reads the reply into the envelope. A reply other than HTTP 200,
 * or a SOAP Fault, is thrown as an IOException.
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	/** true: the last request and reply texts are kept in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		String request = envelope.createRequest();
		byte[] body = request.getBytes("UTF-8");
		requestDump = debug ? request : null;
		responseDump = null;

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_OK
					? connection.getInputStream() : connection.getErrorStream();
			byte[] reply = in == null ? new byte[0] : readAll(in);
			if (debug) {
				responseDump = new String(reply, "UTF-8");
			}
			if (status != HttpURLConnection.HTTP_OK) {
				// a .NET service answers a fault with HTTP 500: report the fault if there is one
				try {
					envelope.parseResponse(new ByteArrayInputStream(reply));
				} catch (XmlPullParserException ignored) {
					// not an envelope
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.parseResponse(new ByteArrayInputStream(reply));
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		try {
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		return buffer.toByteArray();
	}
}
