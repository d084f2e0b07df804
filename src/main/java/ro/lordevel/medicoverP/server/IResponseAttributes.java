package ro.lordevel.medicoverP.server;

/**
 * Key names read from response JSON.
 */
public interface IResponseAttributes {
}
