/*
 * An appointment already flattened into display strings, with a separate millisecond value that is
 * the only thing used for ordering. Sorting a list of these puts them in time order, whatever the
 * date and time strings say.
 */
package ro.lordevel.medicoverP.Data;

public class SimpleAppointment implements Comparable<SimpleAppointment> {

	private String specialty;

	private String doctor;
	private String clinic;

	private String date;
	private String time;

	/**
	 * Stored and returned as given; no method here builds it from the other fields.
	 */
	private String allAppointment;

	private int id;
	/**
	 * The sort key; the date and time strings are not used in comparisons and can disagree with
	 * it.
	 */
	private long milis;

	public SimpleAppointment(String specialty, String doctor, String clinic, String date, String time, String allAppointment, int id, long milis) {
		super();
		this.specialty = specialty;
		this.doctor = doctor;
		this.clinic = clinic;
		this.date = date;
		this.time = time;
		this.allAppointment = allAppointment;
		this.id = id;
		this.milis = milis;
	}

	public long getMilis() {
		return milis;
	}

	public void setMilis(long milis) {
		this.milis = milis;
	}

	public String getClinic() {
		return clinic;
	}

	public int getId() {
		return id;
	}

	public String getAllAppointment() {
		return allAppointment;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAllAppointment(String allAppointment) {
		this.allAppointment = allAppointment;
	}

	public String getDate() {
		return date;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getTime() {
		return time;
	}

	public void setClinic(String clinic) {
		this.clinic = clinic;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int compareTo(SimpleAppointment another) {
		// A three-way comparison avoids the overflow that subtracting two long values and casting
		// to int could cause, for example 0 and Long.MAX_VALUE.
		return milis < another.milis ? -1 : (milis == another.milis ? 0 : 1);
	}

}
