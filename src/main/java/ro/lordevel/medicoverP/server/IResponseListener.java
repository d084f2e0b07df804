/*
 * Callback for one request, given the request id and the reply text.
 */
package ro.lordevel.medicoverP.server;

/**
 * Receives the reply of one request (HttpRequest gives "error" on failure).
 */
public interface IResponseListener {
	public void responseReceived(String id, String response);
}
