/*
 * Plain holder for one appointment: a doctor, clinic, date and time kept as strings, a free-form
 * allAppointment string and an integer id. The constructor sets them all, and each can be read and
 * replaced through its own getter and setter. No checks or conversions are made, so null or empty
 * strings are stored as given.
 */
package ro.lordevel.medicoverP;

public class Appointment {

	public Appointment(String doctor, String clinic, String date, String time, String allAppointment,
                       int id) {
		super();
		this.doctor = doctor;
		this.clinic = clinic;
		this.date = date;
		this.time = time;
		this.allAppointment = allAppointment;
		this.id = id;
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

	private String doctor;
	private String clinic;
	private String date;
	private String time;
	private String allAppointment;
	private int id;
	
}
