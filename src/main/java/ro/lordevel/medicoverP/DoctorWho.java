/*
 * Holds one doctor's display data: title, specialty, photo drawable and its URL, a triangle
 * drawable and an id. The constructor sets all but the triangle, which stays null until
 * setTriangle is called; id is public and has no accessor. toString returns the title, which is
 * what ArrayAdapter's default rows display.
 */
package ro.lordevel.medicoverP;

import android.graphics.drawable.Drawable;

public class DoctorWho {

	public String title = "";
	public String specialty;
	public Drawable photo;
	public String photoUrl;
	public Drawable triangle;
	public int id;

	public DoctorWho(String title, String specialty, Drawable photo,
			String photoUrl, int id) {
		this.title = title;
		this.specialty = specialty;
		this.photo = photo;
		this.photoUrl = photoUrl;
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getPhoto() {
		return photo;
	}

	public void setPhoto(Drawable photo) {
		this.photo = photo;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getSpecialty() {
		return specialty;
	}

	@Override
	public String toString() {
		return title;
	}

	public Drawable getTriangle() {
		return triangle;
	}

	public void setTriangle(Drawable d) {
		triangle = d;
	}

}
