// Stand-in for the ksoap2 library (org.ksoap2) in this project, written from the app's calls
// (webcalls/*): only the members those calls use.
package org.ksoap2.serialization;

/**
 * One parameter of a SOAP call: a name and a value. The value is sent as the text of an element
 * named after the property; a null value is sent as an empty element with i:nil="true".
 */
public class PropertyInfo {

	String name;
	Object value;
	Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Kept for the callers; the wire carries only the value's text, no type attribute. */
	public void setType(Object type) {
		this.type = type;
	}
}
