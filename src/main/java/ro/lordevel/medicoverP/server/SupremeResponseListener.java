/*
 * Passes one reply to an array of listeners in array order; an exception from one stops the later
 * ones.
 */
package ro.lordevel.medicoverP.server;

/**
 * Hands one reply on to every listener of a request, in order.
 */
public class SupremeResponseListener implements IResponseListener {
	private final IResponseListener[] listeners;

	public SupremeResponseListener(IResponseListener[] listeners) {
		// The array is kept, not copied, so later changes to it by the caller change who is
		// notified.
		this.listeners = listeners;
	}

	public void responseReceived(String id, String response) {
		for (IResponseListener listener : listeners)
			listener.responseReceived(id, response);
	}
}
