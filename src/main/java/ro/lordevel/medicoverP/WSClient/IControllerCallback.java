/*
 * Receives controller replies tagged by a caller id such as "specialty".
 */
package ro.lordevel.medicoverP.WSClient;

public interface IControllerCallback {

	public void controllerCall(String callerId, Object response);

}
