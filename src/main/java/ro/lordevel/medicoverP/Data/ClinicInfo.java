/*
 * Plain holder of one clinic's contact data and coordinates, filled through setters and read
 * through getters. Its natural order sorts clinics first by city and then by name, both compared
 * with String.compareTo.
 */
package ro.lordevel.medicoverP.Data;

/**
 * One clinic of GetClinicDetailsInformation. Ordered by city, then by name.
 */
public class ClinicInfo implements Comparable<ClinicInfo> {

	String city;
	int clinicId;
	String clinicName;
	String email;
	String faxNo;
	String houseNo;
	/**
	 * Degrees, which ClinicDetailsFragment uses as a Location's latitude and longitude.
	 */
	double lat;
	double lon;
	String phoneNo;
	String street;

	/**
	 * Falls back to the name only when the cities are equal, so city "A" with name "Z" sorts
	 * before city "B" with name "A"; both fields must be non-null or compareTo throws.
	 */
	@Override
	public int compareTo(ClinicInfo another) {
		int result = city.compareTo(another.city);
		return result != 0 ? result : clinicName.compareTo(another.clinicName);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getClinicId() {
		return clinicId;
	}

	public void setClinicId(int clinicId) {
		this.clinicId = clinicId;
	}

	public String getClinicName() {
		return clinicName;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
