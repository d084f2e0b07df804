// Stand-in for the clinic back end: a small working server (REST, SOAP, doctor feed and pages, photos, clinic info, manual) computing its answers from stubs/standin-data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves the clinic app's back-end traffic on loopback HTTP and HTTPS from one JSON data file:
 * handle routes each request by path to REST or SOAP operations, the doctor RSS feed and pages,
 * generated one-colour PNG photos, clinic extra info or a one-page PDF, giving 404 otherwise and
 * 500 on an exception. REST and SOAP both reach call, which answers from the data file plus
 * in-memory tickets and bookings. MobileLogin issues the ticket most other operations need, in the
 * REST path or as SOAP TicketId, else ErrorCode -1000. REST dates are /Date(ms+hhmm)/, SOAP dates
 * local ISO text.
 */
public class StandInServer {
	static final Pattern REST = Pattern.compile(".*/Service\\.svc/REST/([^/]+)(?:/([^/]*))?");
	static final Pattern PHOTO = Pattern.compile("/(?:mediafiles/PozeMiciDoct|uploads/small)/([^/]+)");
	static final String PAGE_BASE = "http://www.clinic-portal.example/medici/",
			PHOTO_BASE = "http://www.clinic.example/mediafiles/PozeMiciDoct/";
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	final JSONObject data;
	final Map<String, JSONObject> tickets = new HashMap<>();
	final List<JSONObject> bookings = new ArrayList<>(), referrals = new ArrayList<>(),
			registrations = new ArrayList<>();
	int nextId = 1;
	HttpServer http;
	HttpsServer https;
	ExecutorService pool;

	StandInServer(JSONObject data) {
		this.data = data;
	}

	public static StandInServer start() throws Exception {
		return start(new File("stubs/standin-data.json"));
	}

	/** Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (keystore server.p12 beside the data file). */
	public static StandInServer start(File dataFile) throws Exception {
		StandInServer s = new StandInServer(new JSONObject(
				new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
		char[] pw = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dataFile.getAbsoluteFile().getParentFile(), "server.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer h : new HttpServer[] { s.http, s.https }) {
			h.createContext("/", s::handle);
			h.setExecutor(s.pool);
			h.start();
		}
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? new File(args[0]) : new File("stubs/standin-data.json"));
		System.out.println("standin: clinic back end stand-in listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	void handle(HttpExchange ex) throws IOException {
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery(), type = "text/html; charset=utf-8";
			String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = null;
			Matcher m;
			if ((m = REST.matcher(path)).matches()) {
				String r = rest(m.group(1), m.group(2), in);
				out = r == null ? null : r.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.endsWith("/Service.svc")) {
				String r = soap(ex.getRequestHeaders().getFirst("SOAPAction"), in);
				out = r == null ? null : r.getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.equals("/") && query != null && query.contains("feed=customfeed")) {
				out = feed().getBytes(StandardCharsets.UTF_8);
				type = "application/rss+xml; charset=utf-8";
			} else if (path.startsWith("/medici/")) {
				String p = page(path.substring(8).replace("/", ""));
				out = p == null ? null : p.getBytes(StandardCharsets.UTF_8);
			} else if ((m = PHOTO.matcher(path)).matches() && knownPicture(m.group(1))) {
				out = png(m.group(1));
				type = "image/png";
			} else if (path.equals("/mobile/additional-info.json")) {
				out = additionalInfo().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("/mediafiles/mobile/") && path.endsWith(".pdf")) {
				out = pdf(path.substring(19));
				type = "application/pdf";
			}
			if (out == null) {
				code = 404;
				out = "Not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
			send(ex, code, type, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, code = 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		System.out.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
				+ ex.getRequestURI() + " -> " + code);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---------------------------------------------------------------- REST and SOAP

	String rest(String op, String ticket, String in) throws Exception {
		JSONObject req = in.trim().isEmpty() ? new JSONObject() : new JSONObject(in);
		boolean open = op.equals("MobileLogin")
				|| ticket == null && (op.equals("LoadClinics") || op.equals("GetClinicDetailsInformation"));
		if (!open && !tickets.containsKey(ticket))
			return invalidTicket().toString();
		Object r = call(op, req, false);
		return r == null ? null : r.toString();
	}

	/** SOAP 1.1: the operation from SOAPAction, its JSON from the jsonInput or jsonRequest element. */
	String soap(String action, String in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(in.getBytes(StandardCharsets.UTF_8)));
		NodeList all = doc.getElementsByTagNameNS("*", "*");
		String op = action == null ? "" : action.replace("\"", "");
		op = op.substring(op.lastIndexOf('/') + 1);
		String json = "{}";
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.getLocalName().equals("jsonInput") || e.getLocalName().equals("jsonRequest")) {
				json = e.getTextContent();
				if (op.isEmpty())
					op = ((Element) e.getParentNode()).getLocalName();
			}
		}
		JSONObject req = new JSONObject(json);
		Object r = !op.equals("MobileLogin") && !tickets.containsKey(req.optString("TicketId"))
				? invalidTicket() : call(op, req, true);
		if (r == null)
			return null;
		if (r instanceof JSONArray && op.matches("LoadRegions|LoadSpecialties|LoadMOBSpecialties|LoadClinics|LoadDoctors|GetPersonAppointments"))
			r = ok().put("ReturnValue", r.toString());
		else if (r instanceof JSONArray && op.equals("GetFreeSlots"))
			r = ok().put("ReturnValue", new JSONObject().put("Slots", r.toString()).toString());
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><"
				+ op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + esc(r.toString()) + "</" + op
				+ "Result></" + op + "Response></s:Body></s:Envelope>";
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("ErrorCode", 0);
	}

	static JSONObject error(int code, String text) throws JSONException {
		return new JSONObject().put("ErrorCode", code).put("ErrorText", text).put("ErrorMessage", text);
	}

	static JSONObject invalidTicket() throws JSONException {
		return error(-1000, "Token invalid!");
	}

	/** Computes the answer of one operation; soap selects the date format. Null for an unknown one. */
	synchronized Object call(String op, JSONObject q, boolean soap) throws Exception {
		switch (op) {
			case "MobileLogin":
				return login(q);
			case "GetUserProfile": {
				JSONArray a = new JSONArray();
				JSONObject u = find("users", q.optInt("Id"));
				for (int i = 0; u != null && i < u.getJSONArray("roles").length(); i++)
					a.put(ok().put("userRole", u.getJSONArray("roles").getInt(i)));
				return a;
			}
			case "MobileRegistration":
				registrations.add(q);
				System.out.println("standin: device registered " + q);
				return ok();
			case "GetClinicDetailsInformation": {
				JSONArray a = new JSONArray();
				for (JSONObject c : list("clinics"))
					a.put(ok().put("ClinicId", c.getInt("id")).put("ClinicName", c.getString("name"))
							.put("City", c.getString("city")).put("Street", c.getString("street"))
							.put("HouseNo", c.getString("houseNo")).put("PhoneNo", c.getString("phone"))
							.put("FaxNo", c.getString("fax")).put("Email", c.getString("email"))
							.put("Latitude", c.getDouble("latitude")).put("Longitude", c.getDouble("longitude")));
				return a;
			}
			case "LoadRegions": {
				JSONArray a = new JSONArray();
				for (JSONObject r : list("regions"))
					a.put(ok().put("RegionId", r.getInt("id")).put("RegionPublicName", r.getString("name"))
							.put("RegionName", r.getString("name")));
				return a;
			}
			case "LoadSpecialties":
			case "LoadMOBSpecialties": {
				JSONArray a = new JSONArray();
				for (JSONObject s : list("specialties"))
					if (!doctors(q.optInt("RegionId"), s.getInt("id"), -1, -1).isEmpty())
						a.put(ok().put("SpecialtyId", s.getInt("id")).put("SpecialtyName", s.getString("name")));
				return a;
			}
			case "LoadClinics": {
				JSONArray a = new JSONArray();
				for (JSONObject c : list("clinics"))
					if (!doctors(q.optInt("RegionId"), q.optInt("SpecialtyId"), c.getInt("id"), q.optInt("DoctorId")).isEmpty())
						a.put(ok().put("ClinicId", c.getInt("id")).put("ClinicName", c.getString("name"))
								.put("ClinicPublicName", c.getString("publicName")).put("RegionId", c.getInt("region")));
				return a;
			}
			case "LoadDoctors": {
				JSONArray a = new JSONArray();
				for (JSONObject d : doctors(q.optInt("RegionId"), q.optInt("SpecialtyId"), q.optInt("ClinicId"), -1))
					a.put(ok().put("DoctorId", d.getInt("id")).put("DoctorName", d.getString("name")));
				return a;
			}
			case "GetFreeSlots":
				return freeSlots(q, soap);
			case "ConfirmAppointment":
				return confirm(q);
			case "GetPersonAppointments": {
				JSONArray a = new JSONArray();
				for (JSONObject b : bookings)
					if (b.getInt("person") == q.optInt("PersonId"))
						a.put(appointment(b, soap));
				return a;
			}
			case "CancelAppointment":
			case "Cancel_Appointments":
				for (JSONObject b : bookings)
					if (b.getInt("id") == q.optInt("AppointmentId")) {
						bookings.remove(b);
						return ok();
					}
				return error(-1, "No such appointment");
			case "GetDoctorSchedule": {
				JSONArray a = new JSONArray();
				long[] r = range(q);
				for (JSONObject b : bookings)
					if (b.getInt("doctor") == q.optInt("DoctorId") && b.getLong("time") >= r[0] && b.getLong("time") < r[1])
						a.put(appointment(b, soap));
				return a;
			}
			case "GetOperationTheaterSchedule":
				return operatingTheatre(q, soap);
			case "GetScheduleDetails": {
				JSONArray a = new JSONArray();
				for (JSONObject b : bookings)
					if (b.getInt("id") == q.optInt("AppointmentId")) {
						JSONObject u = find("users", b.getInt("person"));
						a.put(appointment(b, soap).put("MRN", u == null ? "" : u.getString("MRN"))
								.put("PatientPhone", u == null ? "" : u.getString("phone")));
					}
				return a;
			}
			case "DoctorsSendReferral":
				referrals.add(q);
				System.out.println("standin: referral recorded " + q);
				return ok().put("ReferralId", referrals.size());
			default:
				return null;
		}
	}

	JSONObject login(JSONObject q) throws JSONException {
		for (JSONObject u : list("users"))
			if (u.getString("username").equals(q.optString("Username")) && u.getString("password").equals(q.optString("Password"))
					&& u.getInt("appId") == q.optInt("AppId")) {
				String ticket = UUID.randomUUID().toString();
				tickets.put(ticket, u);
				return ok().put("ErrorText", "").put("TicketId", ticket).put("MRN", u.getString("MRN")).put("Id", u.getInt("id"));
			}
		return error(-1, "Wrong username or password").put("TicketId", "").put("MRN", "").put("Id", 0);
	}

	/** Doctors working in the region, specialty, clinic; a value <= 0 matches all. */
	List<JSONObject> doctors(int region, int specialty, int clinic, int doctor) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject d : list("doctors")) {
			boolean where = false;
			for (int i = 0; i < d.getJSONArray("clinics").length(); i++) {
				JSONObject c = find("clinics", d.getJSONArray("clinics").getInt(i));
				where |= (clinic <= 0 || c.getInt("id") == clinic) && (region <= 0 || c.getInt("region") == region);
			}
			if (where && (specialty <= 0 || has(d.getJSONArray("specialties"), specialty)) && (doctor <= 0 || d.getInt("id") == doctor))
				r.add(d);
		}
		return r;
	}

	/** The doctors' working hours from StartDate to EndDate (whole days) cut into slots, less the booked ones. */
	JSONArray freeSlots(JSONObject q, boolean soap) throws JSONException {
		TreeMap<String, JSONObject> slots = new TreeMap<>();
		int clinic = q.optInt("ClinicId"), region = q.optInt("RegionId"), spec = q.optInt("SpecialtyId");
		LocalDate to = day(parseDate(q.getString("EndDate")));
		for (LocalDate d = day(parseDate(q.getString("StartDate"))); !d.isAfter(to); d = d.plusDays(1))
			for (JSONObject dr : doctors(region, spec, clinic, q.optInt("DoctorId"))) {
				JSONArray hours = dr.getJSONArray("hours");
				int dur = dr.getInt("duration"), sp = spec > 0 ? spec : dr.getJSONArray("specialties").getInt(0);
				for (int h = 0; h < hours.length(); h++) {
					JSONObject w = hours.getJSONObject(h), c = find("clinics", w.getInt("clinic"));
					if (clinic > 0 && c.getInt("id") != clinic || region > 0 && c.getInt("region") != region
							|| !has(w.getJSONArray("days"), d.getDayOfWeek().getValue()))
						continue;
					for (long t = at(d, w.getString("from")), end = at(d, w.getString("to")); t + dur * 60000L <= end; t += dur * 60000L) {
						if (booked(dr.getInt("id"), t))
							continue;
						int min = local(t).toLocalTime().toSecondOfDay() / 60;
						slots.put(String.format("%015d-%05d", t, dr.getInt("id")), ok().put("AppointmentDate", date(t, soap))
								.put("DateStartTime", date(t, soap)).put("ScheduleDate", date(t, soap))
								.put("ClinicId", c.getInt("id")).put("ClinicName", c.getString("name"))
								.put("ClinicPublicName", c.getString("publicName")).put("DoctorId", dr.getInt("id"))
								.put("DoctorName", dr.getString("name")).put("SpecialtyId", sp)
								.put("SpecialtyName", find("specialties", sp).getString("name")).put("Duration", dur)
								.put("DoctorScheduleId", dr.getInt("id") * 100 + h).put("ConsultationRoomId", w.getInt("room"))
								.put("StartTime", min).put("EndTime", min + dur).put("ServiceId", 0).put("SysVisitTypeId", 1)
								.put("SelectedYN", false).put("HiddenSlot", false));
					}
				}
			}
		return new JSONArray(slots.values());
	}

	/** Books the slot held (as "[slot]" text) in SelectedSlot; one booking per person and specialty. */
	JSONObject confirm(JSONObject q) throws JSONException {
		JSONObject slot = new JSONArray(q.getString("SelectedSlot")).getJSONObject(0);
		int person = q.optInt("PersonId"), spec = q.optInt("SpecialtyId", slot.optInt("SpecialtyId")),
				doctor = q.optInt("DoctorId", slot.optInt("DoctorId"));
		long t = parseDate(slot.optString("AppointmentDate", slot.optString("ScheduleDate")));
		for (JSONObject b : bookings)
			if (b.getInt("person") == person && b.getInt("specialty") == spec)
				return error(-1, "ConfirmAppointment.ExceedMaxSpecialtyApp");
		JSONObject dr = find("doctors", doctor);
		if (dr == null || booked(doctor, t))
			return error(-2, "ConfirmAppointment.SlotNotAvailable");
		JSONObject b = new JSONObject().put("id", nextId++).put("person", person).put("doctor", doctor).put("specialty", spec)
				.put("clinic", slot.optInt("ClinicId")).put("time", t).put("duration", slot.optInt("Duration", dr.getInt("duration")))
				.put("room", slot.optInt("ConsultationRoomId")).put("notes", q.optString("Notes"));
		bookings.add(b);
		System.out.println("standin: booked " + b);
		return ok().put("ErrorText", "").put("ErrorMessage", "").put("AppointmentId", b.getInt("id"));
	}

	boolean booked(int doctor, long t) throws JSONException {
		for (JSONObject b : bookings)
			if (b.getInt("doctor") == doctor && b.getLong("time") == t)
				return true;
		return false;
	}

	/** One booking as the appointment lists, the doctor's schedule and the details read it. */
	JSONObject appointment(JSONObject b, boolean soap) throws JSONException {
		long t = b.getLong("time");
		JSONObject c = find("clinics", b.getInt("clinic")), d = find("doctors", b.getInt("doctor")),
				s = find("specialties", b.getInt("specialty")), u = find("users", b.getInt("person"));
		String doctor = d == null ? "" : d.getString("name"), clinic = c == null ? "" : c.getString("name");
		return ok().put("AppointmentId", b.getInt("id")).put("AppointmentDate", date(t, soap)).put("StartTime", date(t, soap))
				.put("DateStartTime", date(t, soap)).put("ScheduleDate", date(t, soap)).put("Time", ISO.format(local(t)).substring(11, 16))
				.put("ClinicId", b.getInt("clinic")).put("ClinicName", clinic)
				.put("ClinicPublicName", c == null ? "" : c.getString("publicName")).put("ConsultationRoomId", b.getInt("room"))
				.put("ConsultationRoomNumber", String.valueOf(b.getInt("room"))).put("DoctorId", b.getInt("doctor"))
				.put("DoctorName", doctor).put("Doctor", doctor).put("EmployeeId", b.getInt("doctor"))
				.put("DoctorScheduleId", b.getInt("doctor") * 100).put("Duration", b.getInt("duration"))
				.put("PersonId", b.getInt("person")).put("Person", u == null ? "Person " + b.getInt("person") : u.getString("name"))
				.put("SpecialtyId", b.getInt("specialty")).put("SpecialtyName", s == null ? "" : s.getString("name"))
				.put("SysVisitTypeName", "Consultation").put("VIPYN", false).put("Notes", b.getString("notes"));
	}

	/** Weekly operating-theatre entries in the range: RoleId 4 all of them, otherwise the employee's own. */
	JSONArray operatingTheatre(JSONObject q, boolean soap) throws JSONException {
		JSONArray a = new JSONArray();
		long[] r = range(q);
		for (LocalDate d = day(r[0]); at(d, "00:00") < r[1]; d = d.plusDays(1))
			for (JSONObject e : list("operatingTheatre"))
				if ((q.optInt("RoleId") == 4 || e.getInt("employeeId") == q.optInt("EmployeeId")) && e.getInt("day") == d.getDayOfWeek().getValue())
					a.put(ok().put("CISEmployeeId", e.getInt("employeeId")).put("Data", date(at(d, e.getString("time")), soap))
							.put("DoctorName", find("doctors", e.getInt("employeeId")).getString("name"))
							.put("Duration", e.getInt("duration")).put("Person", e.getString("person"))
							.put("Procedure", e.getString("procedure")).put("RoomName", e.getString("room"))
							.put("Status", e.getString("status")));
		return a;
	}

	// ---------------------------------------------------------------- feed, pages, pictures, clinic info, manual

	String feed() throws JSONException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Doctors</title><link>http://www.clinic-portal.example/</link><description>Our doctors</description>\n");
		for (JSONObject d : list("doctors")) {
			sb.append("<item><title>").append(esc(d.getString("name"))).append("</title><link>").append(PAGE_BASE)
					.append(d.getString("page")).append("/</link><guid>").append(PAGE_BASE).append(d.getString("page"))
					.append("/</guid><picture>").append(PHOTO_BASE).append(d.getString("photo")).append("</picture>");
			for (int i = 0; i < d.getJSONArray("specialties").length(); i++)
				sb.append("<specialty>").append(esc(find("specialties", d.getJSONArray("specialties").getInt(i)).getString("name"))).append("</specialty>");
			for (int i = 0; i < d.getJSONArray("clinics").length(); i++)
				sb.append("<clinic>").append(esc(find("clinics", d.getJSONArray("clinics").getInt(i)).getString("name"))).append("</clinic>");
			sb.append("</item>\n");
		}
		return sb.append("</channel></rss>\n").toString();
	}

	/** The doctor's page; the app shows the part between the entry and clear divs. */
	String page(String slug) throws JSONException {
		for (JSONObject d : list("doctors"))
			if (d.getString("page").equals(slug)) {
				StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
						.append(esc(d.getString("name"))).append("</title></head><body><div id=\"menu\">Home | Doctors | Clinics</div>\n")
						.append("<div class=\"entry\"><h2>").append(esc(d.getString("name"))).append("</h2><img src=\"")
						.append(PHOTO_BASE).append(d.getString("photo")).append("\"/><p><b>Specialties:</b>");
				for (int i = 0; i < d.getJSONArray("specialties").length(); i++)
					sb.append(' ').append(esc(find("specialties", d.getJSONArray("specialties").getInt(i)).getString("name")));
				sb.append("</p><p><b>Clinics:</b>");
				for (int i = 0; i < d.getJSONArray("clinics").length(); i++)
					sb.append(' ').append(esc(find("clinics", d.getJSONArray("clinics").getInt(i)).getString("name")));
				return sb.append("</p><p>").append(esc(d.getString("bio")))
						.append("</p></div>\n<div class=\"clear\"></div><div id=\"footer\">Clinic network</div></body></html>\n").toString();
			}
		return null;
	}

	boolean knownPicture(String file) throws JSONException {
		for (JSONObject d : list("doctors"))
			if (d.getString("photo").equals(file))
				return true;
		for (JSONObject c : list("clinics"))
			for (int i = 0; i < c.getJSONArray("pictures").length(); i++)
				if (c.getJSONArray("pictures").getString(i).endsWith("/" + file))
					return true;
		return false;
	}

	String additionalInfo() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : list("clinics")) {
			JSONArray p = new JSONArray();
			for (int i = 0; i < c.getJSONArray("pictures").length(); i++)
				p.put(new JSONObject().put("url", c.getJSONArray("pictures").getString(i)));
			a.put(new JSONObject().put("id", c.getInt("id")).put("clinic-schedule", c.getString("clinicSchedule"))
					.put("test-schedule", c.getString("testSchedule")).put("pictures", p));
		}
		return new JSONObject().put("clinics", a).toString();
	}

	/** A 48x48 PNG of one colour taken from the file name. */
	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040, w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), bytes = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
			dz.write(raw.toByteArray());
		}
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	static void chunk(DataOutputStream out, String type, byte[] d) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(d);
		out.writeInt(d.length);
		out.writeBytes(type);
		out.write(d);
		out.writeInt((int) crc.getValue());
	}

	/** A one-page PDF naming the manual. */
	static byte[] pdf(String name) {
		String text = "BT /F1 20 Tf 72 760 Td (User manual) Tj 0 -30 Td /F1 12 Tf (" + name.replaceAll("[()\\\\]", "")
				+ ": clinic appointments, doctors and clinics.) Tj ET";
		String[] obj = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			xref.append(String.format("%010d 00000 n \n", sb.length()));
			sb.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int start = sb.length();
		return sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n")
				.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------- helpers

	List<JSONObject> list(String key) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			r.add(a.getJSONObject(i));
		return r;
	}

	JSONObject find(String key, int id) throws JSONException {
		for (JSONObject o : list(key))
			if (o.getInt("id") == id)
				return o;
		return null;
	}

	static boolean has(JSONArray a, int v) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			if (a.getInt(i) == v)
				return true;
		return false;
	}

	/** "/Date(ms[+hhmm])/" or a local "yyyy-MM-ddTHH:mm:ss" (hour 24 meaning 0) to epoch ms. */
	static long parseDate(String s) {
		Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(s);
		if (m.find())
			return Long.parseLong(m.group(1));
		return LocalDateTime.parse(s.replace("T24:", "T00:").substring(0, 19)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** REST dates as "/Date(ms+hhmm)/", SOAP dates as local "yyyy-MM-ddTHH:mm:ss". */
	static String date(long ms, boolean soap) {
		if (soap)
			return ISO.format(local(ms));
		int off = ZoneId.systemDefault().getRules().getOffset(Instant.ofEpochMilli(ms)).getTotalSeconds() / 60;
		return String.format("/Date(%d%s%02d%02d)/", ms, off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
	}

	static LocalDateTime local(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
	}

	static LocalDate day(long ms) {
		return local(ms).toLocalDate();
	}

	static long at(LocalDate d, String hhmm) {
		return d.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** StartDate's day up to the end of EndDate's day. */
	static long[] range(JSONObject q) throws JSONException {
		return new long[] { at(day(parseDate(q.getString("StartDate"))), "00:00"),
				at(day(parseDate(q.getString("EndDate"))).plusDays(1), "00:00") };
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
