/*
 * Fills the appointment details screen in two steps. onCreate parses the reply taken from the
 * host's extras through JsonProcessor and keeps its first entry along with the VIP flag.
 * onCreateView then writes the translated labels and those values into the layout's text views.
 * The host activity must implement FragmentComunicator, or the cast in onCreate fails.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.ScheduleDetail;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.JsonProcessor;

/**
 * Shows the details of the appointment whose GetScheduleDetails reply is in the "result" extra;
 * "vipYN" comes from the schedule row.
 */
public class AppointmentDetailsFragment extends BaseFragment {
	View fragmentView;
	ScheduleDetail detail;
	boolean vip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		// Only the first parsed entry is used; an empty list leaves detail null.
		ArrayList<ScheduleDetail> details = JsonProcessor.parseScheduleDetails(fragCom.getExtraString("result"));
		if (details.size() > 0)
			detail = details.get(0);
		// parseBoolean is true only for "true" in any case, so a missing extra, "1" or "yes" all
		// show No.
		vip = Boolean.parseBoolean(fragCom.getExtraString("vipYN"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_appointment_details, container, false);
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

		setText(R.id.appointment_details_type_label, langSel.getS_appointmentType());
		setText(R.id.appointment_details_description_label, langSel.getS_appointmentDetails());
		setText(R.id.appointment_details_age_label, langSel.getS_appointmentAge());
		setText(R.id.appointment_details_gender_label, langSel.getS_appointmentGender());
		setText(R.id.appointment_details_vip_label, langSel.getS_appointmentVip());
		setText(R.id.appointment_details_notes_label, langSel.getS_appointmentNotes());
		setText(R.id.appointment_details_vip, vip ? langSel.getYes() : langSel.getNo());
		// Without a detail only the labels and the VIP value are filled; the value fields keep
		// their layout text.
		if (detail != null) {
			setText(R.id.appointment_details_person, detail.getPerson());
			setText(R.id.appointment_details_type, detail.getVisitType());
			setText(R.id.appointment_details_description, detail.getDescription());
			setText(R.id.appointment_details_age, String.valueOf(detail.getAge()));
			setText(R.id.appointment_details_gender, detail.getGender());
			setText(R.id.appointment_details_notes, detail.getNotes());
		}
		return fragmentView;
	}

	/**
	 * Needs fragmentView, so it works only from onCreateView on.
	 */
	private void setText(int id, String text) {
		((TextView) fragmentView.findViewById(id)).setText(text);
	}
}
