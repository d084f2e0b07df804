/*
 * A base type for schedule items that keeps a single millisecond timestamp, turns the server's
 * wrapped date strings into that number, and orders items by it so lists sort chronologically.
 */
package ro.lordevel.medicoverP.Data;

/**
 * This is base class for Schedule that is using one field
 * date - the schedule date
 * 
 * 
 *
 */
public class Schedule implements Comparable<Schedule> {
	
	long date;
	

	/**
	 * Parsing the json format of a date returned by the server to a readable number
	 * @param appointmentDate
	 * @return
	 * Milliseconds since Jan. 1, 1970, midnight GMT
	 */
	protected long parseDate(String appointmentDate) {
		// Drops the first six and last two characters, then the last five, leaving only the
		// digits; for example "/Date(1400000000000+0300)/" becomes "1400000000000+0300" and then
		// "1400000000000". Input shorter than these cuts throws StringIndexOutOfBoundsException,
		// and leftover non-digits throw NumberFormatException.
		String buf = appointmentDate.substring(6, appointmentDate.length() - 2);
		buf = buf.substring(0, buf.length() - 5);
		return Long.parseLong(buf);
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}



	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * Two schedules will be compared using their date value
	 * 
	 */
	@Override
	public int compareTo(Schedule sch) {
		// An explicit three-way comparison is used instead of subtracting and casting to int,
		// which could overflow for timestamps that are far apart.
		return this.date < sch.date ? -1 : (this.date == sch.date ? 0 : 1);
	}
}
