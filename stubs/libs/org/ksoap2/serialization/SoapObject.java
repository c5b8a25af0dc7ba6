// Stand-in for the ksoap2 library (org.ksoap2) in this project, written from the app's calls
// (webcalls/*): only the members those calls use.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The outgoing call: a method element in a namespace with its parameters, in the order added.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}
}
