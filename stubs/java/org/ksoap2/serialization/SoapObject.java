// Stand-in for the SOAP client library's request object: a small working replacement with the members this app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A method call: its name, namespace and named properties in the order added. */
public class SoapObject {
	final String namespace, name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// This stub sends a null value as the text "null", whereas the library marks the element
		// as null.
		properties.add(new String[] { name, String.valueOf(value) });
		return this;
	}

	void writeProperties(StringBuilder b) {
		for (String[] p : properties)
			b.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
