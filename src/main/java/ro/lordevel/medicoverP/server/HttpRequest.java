/*
 * Sends one SOAP 1.1 call per request on a new thread and routes the reply text to the caller's
 * listeners. request wraps the JSON text in a SOAP property named by the base tag, PostThread
 * performs the HTTP call and unpacks a primitive reply, and processResponse delivers either that
 * text or the ERROR_STR marker. Calls return at once and several can be in flight, but
 * processResponse is synchronized, so deliveries from different threads happen one at a time.
 */
package ro.lordevel.medicoverP.server;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpRequest {
	public static final String ERROR_STR = "error";

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "https://api.service-host.example/RO/MOB/Service.svc";
	private static HttpRequest instance = null;
	private boolean logRequests = true;
	private boolean blockRequests = false;

	private HttpRequest() {
	}

	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * Shorthand that uses the jsonInput base tag, the same value as
	 * AllRequests.JSON_INPUT_BASE_TAG.
	 */
	public void request(String requestID, JSONObject requestData,
			IResponseListener... responseListeners) {
		request("jsonInput", requestID, requestData, responseListeners);
	}

	public void request(String baseTag, String requestID,
			JSONObject requestData, IResponseListener... responseListeners) {
		PostThread thread = new PostThread(baseTag, requestData.toString(),
				requestID, responseListeners);
		thread.start();
	}

	private synchronized void processResponse(String requestId,
			String jsonResponse, IResponseListener responseListener) {
		if (logRequests) {
			Log.d("AndroidHttpRequest", "Response id " + requestId + ": "
					+ jsonResponse);
		}
		if (responseListener != null) {
			responseListener.responseReceived(requestId, jsonResponse);
		}
	}

	/**
	 * Each PostThread carries one request and wraps the caller's listener array in one
	 * SupremeResponseListener, which is what processResponse receives.
	 */
	private class PostThread extends Thread {
		private final SupremeResponseListener listener;
		private final String request;
		private final String requestId;
		private final String baseTag;

		public PostThread(String baseTag, String request, String requestId,
				IResponseListener[] listeners) {
			this.request = request;
			this.requestId = requestId;

			this.baseTag = baseTag;
			listener = new SupremeResponseListener(listeners);
		}

		public void run() {
			try {
				if (logRequests) {
					// the request body may carry credentials, so only the id is logged
					Log.d("AndroidHttpRequest", "Request id " + requestId);
				}

				// The SOAP action is a fixed interface prefix followed by the operation name, so
				// requestId must name an operation of that interface.
				String SOAP_ACTION = "http://tempuri.org/IMOBService/"
						+ requestId;
				SoapObject soapRequest = new SoapObject(NAMESPACE, requestId);

				soapRequest.addProperty(baseTag, request);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapRequest);
				// The second argument is the timeout in milliseconds, so a call gives up after ten
				// seconds and ends in the catch below.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						10000);
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);

				Object response = envelope.getResponse();
				// Any reply that is not a primitive is reported as ERROR_STR, the same text a
				// thrown exception produces, so listeners cannot tell the two cases apart.
				if (response instanceof SoapPrimitive) {
					processResponse(requestId, response.toString(), listener);
				} else {
					processResponse(requestId, ERROR_STR, listener);
				}

			} catch (Exception e) {
				System.err.println("Request id is: " + requestId);
				e.printStackTrace();
				processResponse(requestId, ERROR_STR, listener);
			}
		}
	}

	public synchronized void setBlockRequests(boolean blockRequests) {
		this.blockRequests = blockRequests;
	}

	public synchronized boolean getBlockRequests() {
		return blockRequests;
	}

	private long sentTraffic = 0;
	private long receivedTraffic = 0;

	public long getSentNetworkTraffic() {
		return sentTraffic;
	}

	public long getReceivedNetworkTraffic() {
		return receivedTraffic;
	}
}
