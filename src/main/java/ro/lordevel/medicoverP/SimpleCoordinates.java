/*
 * Holds a place name with its latitude and longitude, set once by the constructor.
 */
package ro.lordevel.medicoverP;

/**
 * A named point on the map.
 */
public class SimpleCoordinates {

	String name;
	double latitude;
	double longitude;

	public SimpleCoordinates(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
