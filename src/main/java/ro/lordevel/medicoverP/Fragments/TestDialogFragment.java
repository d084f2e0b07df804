package ro.lordevel.medicoverP.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Date;

public class TestDialogFragment extends DialogFragment {
	private Date date;
	private DatePickerDialog.OnDateSetListener datePickerListener;
	
	/**
	 * The framework recreates the fragment through this constructor (e.g. on rotation). The date
	 * and listener are not restored then, so onCreate closes the recreated picker.
	 */
	public TestDialogFragment() {
	}

	public TestDialogFragment(Date date, DatePickerDialog.OnDateSetListener datePickerListener) {
		this.date = date;
		this.datePickerListener = datePickerListener;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (datePickerListener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}
	
	/**
	 * Date.getMonth() is already zero-based like DatePickerDialog's month, so only the year needs
	 * shifting; getDate() is the day of the month.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Date.getYear() counts years from 1900
		return new DatePickerDialog(getActivity(), datePickerListener,
				date.getYear() + 1900, date.getMonth(), date.getDate());
	}
}
