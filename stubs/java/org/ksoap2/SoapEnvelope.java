// Stand-in for the SOAP client library's envelope constants: a small working replacement with the members this app calls.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;
}
