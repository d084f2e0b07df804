/*
 * Holds one doctor's id, name, specialty, clinic, photo URL and link as passed to the constructor;
 * only name, specialty, photo URL and link have getters.
 */
package ro.lordevel.medicoverP;

/**
 * One doctor row read from the local database (UdevDatabaseManagement).
 */
public class DoctorCredentials {

	long id;
	String name;
	String specialty;
	String clinic;
	String photoUrl;
	String link;

	public DoctorCredentials(long id, String name, String specialty, String clinic, String photoUrl, String link) {
		this.id = id;
		this.name = name;
		this.specialty = specialty;
		this.clinic = clinic;
		this.photoUrl = photoUrl;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getLink() {
		return link;
	}
}
