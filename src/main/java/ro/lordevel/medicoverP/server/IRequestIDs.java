package ro.lordevel.medicoverP.server;

/**
 * Request ids (the SOAP operation names); AllRequests passes them as literals.
 */
public interface IRequestIDs {
}
