// Stand-in for the SOAP client library's envelope: a small working replacement that writes a SOAP 1.1 request and reads its reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope {
	/** true: the method element takes the namespace as its default xmlns, as .NET services expect. */
	public boolean dotNet;
	private SoapObject out;
	private SoapPrimitive response;

	/** Only SOAP 1.1 (SoapEnvelope.VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		out = request;
	}

	/** The text of the first child of the reply's response element; null when it had none. */
	public Object getResponse() {
		return response;
	}

	public String toXml() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		String tag = dotNet ? out.name : "n0:" + out.name;
		b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(SoapObject.escape(out.namespace)).append("\">");
		out.writeProperties(b);
		return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads a reply envelope; a Fault throws an IOException with its faultstring. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		response = null;
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		boolean inBody = false, fault = false;
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			int depth = p.getDepth();
			if (depth == 2)
				inBody = "Body".equals(p.getName());
			else if (inBody && depth == 3)
				fault = "Fault".equals(p.getName());
			else if (inBody && depth == 4) {
				// nextText throws for a result that has child elements, where the library would
				// build a SoapObject.
				String text = p.nextText();
				if (!fault) {
					response = new SoapPrimitive(text);
					return;
				}
				// The library keeps a fault in the envelope and throws a SoapFault from
				// getResponse; this stub throws an IOException while parsing.
				if ("faultstring".equals(p.getName()))
					throw new IOException("SOAP fault: " + text);
			}
		}
		if (fault)
			throw new IOException("SOAP fault");
	}
}
