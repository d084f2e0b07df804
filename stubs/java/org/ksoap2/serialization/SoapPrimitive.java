// Stand-in for the SOAP client library's simple result: a small working replacement with the members this app calls.
package org.ksoap2.serialization;

/** A text result; toString() gives the text. */
public class SoapPrimitive {
	private final String value;

	/**
	 * This stub keeps only the text; the library's SoapPrimitive also keeps the element's
	 * namespace and name.
	 */
	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
