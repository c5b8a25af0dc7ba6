// Stand-in for the ksoap2 library (org.ksoap2) in this project, written from the app's calls
// (webcalls/*): only the members those calls use, plus the request writing and reply reading
// that the stand-in HttpTransportSE needs.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the request body from a SoapObject and reads the reply of a .NET-style service:
 * Body / MethodResponse / MethodResult. getResponse() gives MethodResult's text (a String),
 * or null for a missing or nil result. A SOAP Fault in the reply is thrown as an IOException.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set by the app for its .NET-style service; the request is always written that way. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the first element inside the reply's method response (MethodResult). */
	public Object getResponse() {
		return response;
	}

	/** The request document, UTF-8 XML text. */
	public String createRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		if (bodyOut != null) {
			// default namespace: the method element and its parameters are both in it (.NET style)
			sb.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
			for (PropertyInfo p : bodyOut.properties) {
				if (p.value == null) {
					sb.append('<').append(p.name).append(" i:nil=\"true\" />");
				} else {
					sb.append('<').append(p.name).append('>');
					sb.append(escape(String.valueOf(p.value)));
					sb.append("</").append(p.name).append('>');
				}
			}
			sb.append("</").append(bodyOut.name).append('>');
		}
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply envelope and keeps its result for getResponse().
	 *
	 * @throws IOException for a SOAP Fault (message: faultcode and faultstring)
	 */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		response = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);

		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// Header (skipped) then Body
		while (p.nextTag() == XmlPullParser.START_TAG
				&& !(ENV.equals(p.getNamespace()) && "Body".equals(p.getName()))) {
			readText(p);
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");

		if (p.nextTag() != XmlPullParser.START_TAG) {
			return; // empty body
		}
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			String code = null;
			String text = null;
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if ("faultcode".equals(p.getName())) {
					code = readText(p);
				} else if ("faultstring".equals(p.getName())) {
					text = readText(p);
				} else {
					readText(p);
				}
			}
			throw new IOException("SoapFault - faultcode: '" + code + "' faultstring: '" + text + "'");
		}
		// <MethodResponse><MethodResult>TEXT</MethodResult></MethodResponse>
		if (p.nextTag() != XmlPullParser.START_TAG) {
			return; // no result element
		}
		if ("true".equals(p.getAttributeValue(XSI, "nil"))) {
			return;
		}
		response = readText(p);
	}

	/** All text inside the current element (also used to skip one); leaves the parser on its end tag. */
	private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.TEXT) {
				sb.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				case '\r': sb.append("&#13;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
