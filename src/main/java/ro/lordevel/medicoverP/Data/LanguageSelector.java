/*
 * Holds one translated copy of every user-interface text the app shows. The texts come from
 * parallel string-array resources in which element i of each array is the text for language i. A
 * single shared instance is built lazily by getLanguageSelector, which reads the list of language
 * names and fills every text field for index 0. setLanguage later moves that index and reloads all
 * fields in one pass, so callers read text through the plain getters. Two getters turn the stored
 * contact coordinates into numbers and fall back to 0 when the text does not parse.
 */
package ro.lordevel.medicoverP.Data;

import android.content.Context;
import android.util.Log;

import ro.lordevel.medicoverP.R;

public class LanguageSelector {
	/**
	 * Process-wide shared object, created on the first getLanguageSelector call and returned by
	 * every later call, so a language picked through setLanguage is seen by all screens that read
	 * from it.
	 */
	static LanguageSelector instance = null;
	/**
	 * Context from the first getLanguageSelector call; every resource lookup in refreshLanguages
	 * goes through it, and later calls never replace it.
	 */
	Context context;
	
	//Misc
	String manual, makeAppointment, cancelAppointment, referAPatient, whosWho, contact_legal, contact_comments, clinicSchedule,
	myOTSchedule, OTSchedule, medicoverClinics, nearMe, medicoverContact, settings, legalNotice, b_next, b_back, b_search, b_clear, no, yes, done,
	select, with, gps_dialogTitle, gps_dialogContent, gps_dialogSettings, dad_description2, monday, tuesday, wednesday, thursday, friday, 
	saturday, sunday, calendar_title, calendar_description;
	/**
	 * Display names of the languages, read once in the constructor and not reloaded by
	 * setLanguage, so position i here names the language used when setLanguage(i) is called.
	 */
	String[] languages;
	//Index of the selected language in every string array resource
	int selected;
	/**
	 * Every text field below stays null until refreshLanguages has run, and each is overwritten as
	 * a whole on every language change.
	 */
	String rp_header, rp_description, rp_specialty, rp_radioButton1, rp_radioButton2, rp_radioButton3, rp_patientName, rp_patientPhone, 
	rp_numberHint, rp_nameHint, rp_chooserTitle, rp_namePhoneToast, rp_radioButtonToast, rp_loading, rp_successMessage; 
	String s_startDate, s_endDate, s_radioButton1, s_radioButton2, s_radioButton3, s_loading, s_header, s_reachedFirstToast, s_reachedLastToast,
	s_appointmentType, s_appointmentDetails, s_appointmentAge, s_appointmentGender, s_appointmentVip, s_appointmentNotes;
	String ww_specialty, ww_clinic, ww_all, ww_nameHint, ww_chooseSpecialty, ww_chooseClinic;
	String c_loading, c_loadingNearMe, c_additionalInfoLink;
	/**
	 * Latitude and longitude are kept as text like the other fields and are converted to numbers
	 * only when their getters are called.
	 */
	String contact_company, contact_address, contact_phone, contact_email, contact_latitude, contact_longitude;
	String set_account, set_notifications, set_login, set_logout, set_language, set_manageNotifications, set_notificationsOn, 
	set_notificationsOff, set_languageChooser;
	String ld_title, ld_titlePatient, ld_usernameHint, ld_passwordHint, ld_positiveButton, ld_negativeButton, ld_loading;
	String cd_title, cd_description, dad_description, cd_phone;
	String ma_banner, ma_city, ma_doctor, ma_select, ma_message, ma_title, ma_loading, ma_removing;
	String em_invalidEndDate, em_default, em_login, em_userProfile, em_connectServer, em_warning, em_checkMessage, em_maxAppointments;
	String ca_banner;
	
	/**
	 * Private so that instances come only from getLanguageSelector; it sets the index and the
	 * language list but loads no text fields.
	 */
	private LanguageSelector(Context context) {
		this.context = context;
		selected = 0;
		languages = context.getResources().getStringArray(R.array.Languages);
	}
		
	/**
	 * The first call builds the instance with the given context and loads language 0; every later
	 * call returns that same object unchanged, keeps whatever language was last selected, and does
	 * not use its argument.
	 */
	public static LanguageSelector getLanguageSelector(Context context) {
		if (instance == null) {
			instance = new LanguageSelector(context);
			// Needed because the constructor only sets the index; without this reload every text
			// getter would return null until someone called setLanguage.
			instance.setLanguage(0);
		}
		return instance;
	}
	
	/**
	 * n must be a valid index into every array read by refreshLanguages; for example, with three
	 * entries in each array, 0 to 2 work and 3 throws ArrayIndexOutOfBoundsException. Because
	 * selected is assigned before the reload, a failing n stays in selected while fields not yet
	 * reached keep the previous language's text.
	 */
	public void setLanguage(int n) {
		selected = n;
		refreshLanguages();
	}
	
	/**
	 * Each assignment fetches a whole string array from the resources and keeps only element
	 * selected; with selected = 1, manual becomes the second entry of the Manual array. No field
	 * depends on another, so the order of the lines does not matter, but a field left out here
	 * stays null for good.
	 */
	private void refreshLanguages() {
		manual = context.getResources().getStringArray(R.array.Manual)[selected];
		makeAppointment = context.getResources().getStringArray(R.array.MakeAppointments)[selected];
		// cancelAppointment is filled from the MyAppointments array, so getCancelAppointment
		// returns that array's entry.
		cancelAppointment = context.getResources().getStringArray(R.array.MyAppointments)[selected];
		referAPatient = context.getResources().getStringArray(R.array.ReferAPatient)[selected];
		clinicSchedule = context.getResources().getStringArray(R.array.ClinicSchedule)[selected];
		myOTSchedule = context.getResources().getStringArray(R.array.MyOTSchedule)[selected];
		OTSchedule = context.getResources().getStringArray(R.array.OTSchedule)[selected];
		whosWho = context.getResources().getStringArray(R.array.WhosWho)[selected];
		medicoverClinics = context.getResources().getStringArray(R.array.MedicoverClinics)[selected];
		nearMe = context.getResources().getStringArray(R.array.NearMe)[selected];
		medicoverContact = context.getResources().getStringArray(R.array.MedicoverContact)[selected];
		settings = context.getResources().getStringArray(R.array.Settings)[selected];
		legalNotice = context.getResources().getStringArray(R.array.LegalNotice)[selected];
		
		// The rp_ fields come from the RP-prefixed arrays, one array per field, each indexed the
		// same way.
		rp_header = context.getResources().getStringArray(R.array.RPHeader)[selected];
		rp_patientName = context.getResources().getStringArray(R.array.RPPatientName)[selected];
		rp_patientPhone = context.getResources().getStringArray(R.array.RPPatientPhone)[selected];
		rp_nameHint = context.getResources().getStringArray(R.array.RPNameHint)[selected];
		rp_numberHint = context.getResources().getStringArray(R.array.RPNumberHint)[selected];
		rp_radioButton1 = context.getResources().getStringArray(R.array.RPRadioButton1)[selected];
		rp_radioButton2 = context.getResources().getStringArray(R.array.RPRadioButton2)[selected];
		rp_radioButton3 = context.getResources().getStringArray(R.array.RPRadioButton3)[selected];
		rp_specialty = context.getResources().getStringArray(R.array.RPSpecialty)[selected];
		rp_description = context.getResources().getStringArray(R.array.RPDescription)[selected];
		rp_chooserTitle = context.getResources().getStringArray(R.array.RPChooserTitle)[selected];
		rp_namePhoneToast = context.getResources().getStringArray(R.array.RPNamePhoneToast)[selected];
		rp_radioButtonToast = context.getResources().getStringArray(R.array.RPRadioButtonToast)[selected];
		rp_loading = context.getResources().getStringArray(R.array.RPLoading)[selected];
		rp_successMessage = context.getResources().getStringArray(R.array.RPSuccessMessage)[selected];
		
		// The s_ fields come from the S-prefixed arrays, including the labels for an appointment's
		// type, details, age, gender, VIP flag and notes.
		s_startDate = context.getResources().getStringArray(R.array.SStartDate)[selected];
		s_endDate = context.getResources().getStringArray(R.array.SEndDate)[selected];
		s_radioButton1 = context.getResources().getStringArray(R.array.SRadioButton1)[selected];
		s_radioButton2 = context.getResources().getStringArray(R.array.SRadioButton2)[selected];
		s_radioButton3 = context.getResources().getStringArray(R.array.SRadioButton3)[selected];
		s_loading = context.getResources().getStringArray(R.array.SLoading)[selected];
		s_header = context.getResources().getStringArray(R.array.SHeader)[selected];
		s_reachedFirstToast = context.getResources().getStringArray(R.array.SReachedFirstToast)[selected];
		s_reachedLastToast = context.getResources().getStringArray(R.array.SReachedLastToast)[selected];
		s_appointmentType = context.getResources().getStringArray(R.array.SAppointmentType)[selected];
		s_appointmentDetails = context.getResources().getStringArray(R.array.SAppointmentDetails)[selected];
		s_appointmentAge = context.getResources().getStringArray(R.array.SAppointmentAge)[selected];
		s_appointmentGender = context.getResources().getStringArray(R.array.SAppointmentGender)[selected];
		s_appointmentVip = context.getResources().getStringArray(R.array.SAppointmentVip)[selected];
		s_appointmentNotes = context.getResources().getStringArray(R.array.SAppointmentNotes)[selected];
		
		// The ww_ fields come from the WW-prefixed arrays.
		ww_specialty = context.getResources().getStringArray(R.array.WWSpecialty)[selected];
		ww_clinic = context.getResources().getStringArray(R.array.WWClinic)[selected];
		ww_all = context.getResources().getStringArray(R.array.WWAll)[selected];
		ww_nameHint = context.getResources().getStringArray(R.array.WWNameHint)[selected];
		ww_chooseSpecialty = context.getResources().getStringArray(R.array.WWChooseSpecialty)[selected];
		ww_chooseClinic = context.getResources().getStringArray(R.array.WWChooseClinic)[selected];
		
		// Loading texts and the contact block share this group; the coordinates read here are
		// plain text per language and are parsed later by getContact_latitude and
		// getContact_longitude.
		c_loading = context.getResources().getStringArray(R.array.CLoading)[selected];
		c_loadingNearMe = context.getResources().getStringArray(R.array.CLoadingNearMe)[selected];
		c_additionalInfoLink = context.getResources().getStringArray(R.array.CAdditionalInfoLink)[selected];
		contact_company = context.getResources().getStringArray(R.array.ContactCompany)[selected];
		contact_address = context.getResources().getStringArray(R.array.ContactAddress)[selected];
		// contact_phone reads the ContactPhoneNumber array, whose name differs from the field
		// name.
		contact_phone = context.getResources().getStringArray(R.array.ContactPhoneNumber)[selected];
		contact_email = context.getResources().getStringArray(R.array.ContactEmail)[selected];
		contact_latitude = context.getResources().getStringArray(R.array.ContactLatitude)[selected];
		contact_longitude = context.getResources().getStringArray(R.array.ContactLongitude)[selected];
		contact_legal = context.getResources().getStringArray(R.array.ContactLegal)[selected];
		contact_comments = context.getResources().getStringArray(R.array.ContactComments)[selected];
		
		// Settings texts; each of the nine set_ fields has its own array.
		set_account = context.getResources().getStringArray(R.array.SetAccount)[selected];
		set_notifications = context.getResources().getStringArray(R.array.SetNotifications)[selected];
		set_login = context.getResources().getStringArray(R.array.SetLogin)[selected];
		set_logout = context.getResources().getStringArray(R.array.SetLogout)[selected];
		set_language = context.getResources().getStringArray(R.array.SetLanguage)[selected];
		set_manageNotifications = context.getResources().getStringArray(R.array.SetManageNotifications)[selected];
		set_notificationsOn = context.getResources().getStringArray(R.array.SetNotificationsOn)[selected];
		set_notificationsOff = context.getResources().getStringArray(R.array.SetNotificationsOff)[selected];
		set_languageChooser = context.getResources().getStringArray(R.array.SetLanguageChooser)[selected];
		
		// Texts for the login dialog, with separate titles in ld_title and ld_titlePatient.
		ld_title = context.getResources().getStringArray(R.array.LDTitle)[selected];
		ld_titlePatient = context.getResources().getStringArray(R.array.LDTitlePatient)[selected];
		ld_usernameHint = context.getResources().getStringArray(R.array.LDUsernameHint)[selected];
		ld_passwordHint = context.getResources().getStringArray(R.array.LDPasswordHint)[selected];
		ld_positiveButton = context.getResources().getStringArray(R.array.LDPositiveButton)[selected];
		ld_negativeButton = context.getResources().getStringArray(R.array.LDNegativeButton)[selected];
		ld_loading = context.getResources().getStringArray(R.array.LDLoading)[selected];
		
		// dad_description is loaded with the cd_ fields here, while dad_description2 and cd_phone
		// are loaded in the next group.
		cd_title = context.getResources().getStringArray(R.array.CDTitle)[selected];
		cd_description = context.getResources().getStringArray(R.array.CDDescription)[selected];
		dad_description = context.getResources().getStringArray(R.array.DADDescription)[selected];
		
		// Lower-case array names such as with, yes, no, select and done are used as they stand in
		// the resource file.
		with = context.getResources().getStringArray(R.array.with)[selected];
		dad_description2 = context.getResources().getStringArray(R.array.DADDescription2)[selected];
		yes = context.getResources().getStringArray(R.array.yes)[selected];
		no = context.getResources().getStringArray(R.array.no)[selected];
		select = context.getResources().getStringArray(R.array.select)[selected];
		done = context.getResources().getStringArray(R.array.done)[selected];
		cd_phone = context.getResources().getStringArray(R.array.CDPhone)[selected];
		
		// The ma_ texts, including the loading and removing messages.
		ma_banner = context.getResources().getStringArray(R.array.MABanner)[selected];
		ma_city = context.getResources().getStringArray(R.array.MACity)[selected];
		ma_doctor = context.getResources().getStringArray(R.array.MADoctor)[selected];
		ma_select = context.getResources().getStringArray(R.array.MASelect)[selected];
		ma_message = context.getResources().getStringArray(R.array.MAMessage)[selected];
		ma_title = context.getResources().getStringArray(R.array.MATitle)[selected];
		ma_loading = context.getResources().getStringArray(R.array.MALoading)[selected];
		ma_removing = context.getResources().getStringArray(R.array.MARemoving)[selected];
		
		ca_banner = context.getResources().getStringArray(R.array.CABanner)[selected];
		
		// Error and warning messages, all reloaded on a language change like the other fields.
		em_invalidEndDate = context.getResources().getStringArray(R.array.EMInvalidEndDate)[selected];
		em_default = context.getResources().getStringArray(R.array.EMDefault)[selected];
		em_login = context.getResources().getStringArray(R.array.EMLogin)[selected];
		em_userProfile = context.getResources().getStringArray(R.array.EMUserProfile)[selected];
		em_connectServer = context.getResources().getStringArray(R.array.EMConnectServer)[selected];
		em_warning = context.getResources().getStringArray(R.array.EMWarning)[selected];
		em_checkMessage = context.getResources().getStringArray(R.array.EMCheckMessage)[selected];
		em_maxAppointments = context.getResources().getStringArray(R.array.EMMaxAppointments)[selected];
		
		// Day names, one array per weekday, each indexed by the selected language.
		monday = context.getResources().getStringArray(R.array.Monday)[selected];
		tuesday = context.getResources().getStringArray(R.array.Tuesday)[selected];
		wednesday = context.getResources().getStringArray(R.array.Wednesday)[selected];
		thursday = context.getResources().getStringArray(R.array.Thursday)[selected];
		friday = context.getResources().getStringArray(R.array.Friday)[selected];
		saturday = context.getResources().getStringArray(R.array.Saturday)[selected];
		sunday = context.getResources().getStringArray(R.array.Sunday)[selected];
		
		// Texts for the GPS dialog: title, content and the settings button.
		gps_dialogTitle = context.getResources().getStringArray(R.array.GPSDialogTitle)[selected];
		gps_dialogContent = context.getResources().getStringArray(R.array.GPSDialogContent)[selected];
		gps_dialogSettings = context.getResources().getStringArray(R.array.GPSDialogSettings)[selected];
		
		// Button captions, read from the B-prefixed arrays.
		b_search = context.getResources().getStringArray(R.array.BSearch)[selected];
		b_clear = context.getResources().getStringArray(R.array.BClear)[selected];
		b_next = context.getResources().getStringArray(R.array.BNext)[selected];
		b_back = context.getResources().getStringArray(R.array.BBack)[selected];
		
		// calendar_description and calendar_title are the last fields loaded, so their getters
		// return null only if no reload has ever finished.
		calendar_description = context.getResources().getStringArray(R.array.CalendarDescription)[selected];
		calendar_title = context.getResources().getStringArray(R.array.CalendarTitle)[selected];
		
		
	}

	/**
	 * Like every plain getter here, this returns the value stored by the last reload without
	 * touching the resources, so a String a caller kept before setLanguage still holds the old
	 * language.
	 */
	public String getManual() {
		return manual;
	}

	public String getCd_title() {
		return cd_title;
	}

	public String getEm_invalidEndDate() {
		return em_invalidEndDate;
	}

	public String getCalendar_title() {
		return calendar_title;
	}

	public String getCd_description() {
		return cd_description;
	}

	public String getCalendar_description() {
		return calendar_description;
	}

	public String getDad_description() {
		return dad_description;
	}

	public String getWith() {
		return with;
	}

	public String getDad_description2() {
		return dad_description2;
	}

	public String getYes() {
		return yes;
	}

	public String getNo() {
		return no;
	}

	public String getSelect() {
		return select;
	}

	public String getDone() {
		return done;
	}

	public String getMa_title() {
		return ma_title;
	}

	public String getLd_titlePatient() {
		return ld_titlePatient;
	}

	public String getMa_loading() {
		return ma_loading;
	}

	public String getMa_removing() {
		return ma_removing;
	}

	public String getMa_message() {
		return ma_message;
	}

	public String getCa_banner() {
		return ca_banner;
	}

	public String getEm_warning() {
		return em_warning;
	}

	public String getEm_checkMessage() {
		return em_checkMessage;
	}

	public String getEm_maxAppointments() {
		return em_maxAppointments;
	}

	public String getMa_banner() {
		return ma_banner;
	}

	public String getMa_city() {
		return ma_city;
	}

	public String getMa_doctor() {
		return ma_doctor;
	}

	public String getMa_select() {
		return ma_select;
	}

	public String getMakeAppointment() {
		return makeAppointment;
	}

	/**
	 * Returns the text loaded from the MyAppointments array.
	 */
	public String getCancelAppointment() {
		return cancelAppointment;
	}

	public String getContact_company() {
		return contact_company;
	}

	public String getContact_address() {
		return contact_address;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public String getContact_email() {
		return contact_email;
	}

	/**
	 * Parses the stored text on every call; for example, "44.43" gives 44.43, while text that is
	 * not a number, such as "n/a", is logged and gives 0. A result of 0 can therefore come either
	 * from the text "0" or from a failed parse.
	 */
	public double getContact_latitude() {
		double toReturn = 0;
		try {
			toReturn = Double.parseDouble(contact_latitude);
		} catch (NumberFormatException e) {
			Log.d(">>> LanguageSelector", "latitude parseLong NumberFormatException " + contact_latitude);
		}
		return toReturn;
	}

	/**
	 * Same conversion as getContact_latitude, applied to the longitude text, with 0 returned and
	 * the text logged when parsing fails.
	 */
	public double getContact_longitude() {
		double toReturn = 0;
		try {
			toReturn = Double.parseDouble(contact_longitude);
		} catch (NumberFormatException e) {
			Log.d(">>> LanguageSelector", "longitude parseLong NumberFormatException " + contact_longitude);
		}
		return toReturn;
	}

	public String getContact_legal() {
		return contact_legal;
	}

	public String getContact_comments() {
		return contact_comments;
	}

	public String getB_next() {
		return b_next;
	}

	public String getB_back() {
		return b_back;
	}

	public String getB_search() {
		return b_search;
	}

	public String getB_clear() {
		return b_clear;
	}

	/**
	 * Returns the array held by this object itself, so changes a caller makes to its elements are
	 * seen by every later caller.
	 */
	public String[] getLanguages() {
		return languages;
	}

	public String getGps_dialogTitle() {
		return gps_dialogTitle;
	}

	public String getGps_dialogContent() {
		return gps_dialogContent;
	}

	public String getGps_dialogSettings() {
		return gps_dialogSettings;
	}

	public String getS_appointmentAge() {
		return s_appointmentAge;
	}

	public String getS_appointmentGender() {
		return s_appointmentGender;
	}

	public String getS_appointmentVip() {
		return s_appointmentVip;
	}

	public String getS_appointmentNotes() {
		return s_appointmentNotes;
	}

	public String getS_appointmentDetails() {
		return s_appointmentDetails;
	}

	public String getS_appointmentType() {
		return s_appointmentType;
	}

	/**
	 * The seven weekday getters return the day names of the currently selected language.
	 */
	public String getMonday() {
		return monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public String getFriday() {
		return friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public String getSunday() {
		return sunday;
	}

	public String getEm_default() {
		return em_default;
	}

	public String getEm_login() {
		return em_login;
	}

	public String getEm_userProfile() {
		return em_userProfile;
	}

	public String getEm_connectServer() {
		return em_connectServer;
	}

	public String getLd_loading() {
		return ld_loading;
	}

	public String getCd_phone() {
		return cd_phone;
	}

	public String getSet_account() {
		return set_account;
	}

	public String getSet_logout() {
		return set_logout;
	}

	public String getSet_languageChooser() {
		return set_languageChooser;
	}

	public String getLd_title() {
		return ld_title;
	}

	public String getLd_usernameHint() {
		return ld_usernameHint;
	}

	public String getLd_passwordHint() {
		return ld_passwordHint;
	}

	public String getLd_positiveButton() {
		return ld_positiveButton;
	}

	public String getLd_negativeButton() {
		return ld_negativeButton;
	}

	public String getSet_notifications() {
		return set_notifications;
	}

	public String getRp_nameHint() {
		return rp_nameHint;
	}

	public String getRp_numberHint() {
		return rp_numberHint;
	}

	public String getSet_login() {
		return set_login;
	}

	public String getSet_language() {
		return set_language;
	}

	public String getSet_manageNotifications() {
		return set_manageNotifications;
	}

	public String getSet_notificationsOn() {
		return set_notificationsOn;
	}

	public String getSet_notificationsOff() {
		return set_notificationsOff;
	}

	public String getC_loadingNearMe() {
		return c_loadingNearMe;
	}

	public String getC_loading() {
		return c_loading;
	}

	public String getC_additionalInfoLink() {
		return c_additionalInfoLink;
	}

	public String getWw_specialty() {
		return ww_specialty;
	}

	public String getWw_clinic() {
		return ww_clinic;
	}

	public String getWw_all() {
		return ww_all;
	}

	public String getWw_nameHint() {
		return ww_nameHint;
	}

	public String getWw_chooseSpecialty() {
		return ww_chooseSpecialty;
	}

	public String getWw_chooseClinic() {
		return ww_chooseClinic;
	}

	public String getS_reachedFirstToast() {
		return s_reachedFirstToast;
	}

	public String getS_reachedLastToast() {
		return s_reachedLastToast;
	}

	public String getS_startDate() {
		return s_startDate;
	}

	public String getS_endDate() {
		return s_endDate;
	}

	public String getS_radioButton1() {
		return s_radioButton1;
	}

	public String getS_radioButton2() {
		return s_radioButton2;
	}

	public String getS_radioButton3() {
		return s_radioButton3;
	}

	public String getS_loading() {
		return s_loading;
	}

	public String getS_header() {
		return s_header;
	}

	public String getRp_namePhoneToast() {
		return rp_namePhoneToast;
	}

	public String getRp_radioButtonToast() {
		return rp_radioButtonToast;
	}

	public String getRp_loading() {
		return rp_loading;
	}

	public String getRp_successMessage() {
		return rp_successMessage;
	}

	public String getRp_chooserTitle() {
		return rp_chooserTitle;
	}

	public String getReferAPatient() {
		return referAPatient;
	}

	public String getClinicSchedule() {
		return clinicSchedule;
	}

	public String getMyOTSchedule() {
		return myOTSchedule;
	}

	public String getOTSchedule() {
		return OTSchedule;
	}

	public String getWhosWho() {
		return whosWho;
	}

	public String getMedicoverClinics() {
		return medicoverClinics;
	}

	public String getNearMe() {
		return nearMe;
	}

	public String getMedicoverContact() {
		return medicoverContact;
	}

	public String getSettings() {
		return settings;
	}

	public String getLegalNotice() {
		return legalNotice;
	}

	/**
	 * Index last given to setLanguage, 0 before any call; getLanguages()[getSelected()] gives the
	 * name of the current language.
	 */
	public int getSelected() {
		return selected;
	}

	public String getRp_header() {
		return rp_header;
	}

	public String getRp_patientName() {
		return rp_patientName;
	}

	public String getRp_patientPhone() {
		return rp_patientPhone;
	}

	public String getRp_radioButton1() {
		return rp_radioButton1;
	}

	public String getRp_radioButton2() {
		return rp_radioButton2;
	}

	public String getRp_radioButton3() {
		return rp_radioButton3;
	}

	public String getRp_specialty() {
		return rp_specialty;
	}

	/**
	 * Like the other rp_ getters, this returns the RPDescription entry for the current language.
	 */
	public String getRp_description() {
		return rp_description;
	}
	
	
	
	
}
