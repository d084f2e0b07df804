/*
 * Wraps a DatePickerDialog in a fragment, opening on a given Date with optional lower and upper
 * limits and a localized Done button. The chosen date goes to the caller's OnDateSetListener.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Date;

import ro.lordevel.medicoverP.Data.LanguageSelector;

@SuppressLint({ "ValidFragment", "NewApi" })
public class DatePickerDialogFragment extends DialogFragment {
	private DatePickerDialog.OnDateSetListener datePickerListener;
	private Date date;
	// A sentinel meaning no limit; because of it a real limit of exactly -1 ms cannot be set.
	public static int IGNORE = -1;
	// Both limits are epoch milliseconds, handed straight to the DatePicker.
	long minDate;
	long maxDate;

	public DatePickerDialogFragment(Date date, DatePickerDialog.OnDateSetListener datePickerListener) {
		this.date = date;
		this.minDate = IGNORE;
		this.maxDate = IGNORE;
		this.datePickerListener = datePickerListener;
	}

	public DatePickerDialogFragment(Date date, long minDate, long maxDate, DatePickerDialog.OnDateSetListener datePickerListener) {
		this.date = date;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.datePickerListener = datePickerListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Date.getYear counts from 1900, hence the +1900; Date.getMonth and DatePickerDialog both
		// use months 0 to 11, so the month needs no change; for example a Date in March 2014 gives
		// 2014, 2, day.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, date.getYear() + 1900, date.getMonth(), date.getDate());
		// The dialog itself is passed as the click listener, so a press on Done runs the dialog's
		// own handling, which reports the picked date to datePickerListener.
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageSelector.getLanguageSelector(getActivity()).getDone(), datePickerDialog);
		// Limits are applied only on ICE_CREAM_SANDWICH or later; on earlier versions they are
		// silently skipped.
		if (minDate != IGNORE && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			datePickerDialog.getDatePicker().setMinDate(minDate);
		}
		if (maxDate != IGNORE && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			datePickerDialog.getDatePicker().setMaxDate(maxDate);
		}
		return datePickerDialog;
	}
}
