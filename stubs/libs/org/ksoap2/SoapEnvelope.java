// Stand-in for the ksoap2 library (org.ksoap2) in this project, written from the app's calls
// (webcalls/*): only the members those calls use.
package org.ksoap2;

/**
 * A SOAP envelope of one SOAP version. Only SOAP 1.1 is used by the app.
 */
public class SoapEnvelope {

	/** SOAP 1.1 (this stand-in's value). */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** XML Schema instance namespace (i:nil). */
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	protected final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
