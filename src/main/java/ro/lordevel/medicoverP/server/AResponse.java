/*
 * Base class for server reply handlers that moves a reply from the network thread to the thread
 * owning a shared Handler. responseReceived stores the id and text in fields, then posts a message
 * carrying this object and the id. The Handler then calls onSuccess with that id and whatever
 * getResponse returns at that moment, and logs and drops any exception it throws.
 */
package ro.lordevel.medicoverP.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

import ro.lordevel.medicoverP.tools.Util;

public abstract class AResponse implements IResponseListener {
	private String id = "-";
	private String response;
	protected String requestID = "";
	public static final String ID_TAG = "ID";

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that first
	 * initializes this class, and onSuccess runs on that thread.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AResponse responseClass = (AResponse) msg.obj;
			String id = msg.getData().getString(ID_TAG);

			try {
				responseClass.onSuccess(id, responseClass.getResponse());
			} catch (JSONException e) {
				Util.logError("", e);
			} catch (Exception e) {
				Util.logError("", e);
			}
		}
	};

	private void doSuccessInMainThread() {
		sendMessageToHandler();
	}

	private void sendMessageToHandler() {
		Message msg = Message.obtain();
		Bundle data = new Bundle();

		data.putString(ID_TAG, getId());

		msg.setData(data);
		msg.obj = this;
		handler.sendMessage(msg);
	}

	/**
	 * this method needs to be called on the server response
	 */
	public void responseReceived(String id, String response) {
		this.id = id;
		this.response = response;

		doSuccessInMainThread();
	}

	public abstract void onSuccess(String id, String response)
			throws JSONException;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

}
