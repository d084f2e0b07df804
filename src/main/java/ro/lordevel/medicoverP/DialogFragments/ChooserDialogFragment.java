/*
 * A single-choice list dialog with a select button and an optional cancel button. The owner passes
 * the title, the choices, the preselected index and two listeners: one that fires on each tap in
 * the list and one for the positive button. Button texts come from the LanguageSelector at
 * construction and can be replaced with the setters, which must be called before the dialog is
 * created because onCreateDialog reads the fields only then.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.LanguageSelector;

@SuppressLint("ValidFragment")
public class ChooserDialogFragment extends DialogFragment {
	String title;
	String[] choices;

	int defaultChoice;
	/**
	 * False by default, so unless setCancelable(true) is called the dialog has no negative button.
	 */
	boolean cancelable = false;
	/**
	 * Called with the tapped index each time a row is selected, before the positive button is
	 * pressed.
	 */
	DialogInterface.OnClickListener selectionListener;

	DialogInterface.OnClickListener positiveButtonListener;

	String pozitiveButtonText;
	String negativeButtonText;

	public ChooserDialogFragment(String title, ArrayList<String> listOfChoices, int defaultChoice, DialogInterface.OnClickListener selectionListener, DialogInterface.OnClickListener positiveButtonListener) {
		this.title = title;
		// Copies the list into an array once, so later changes to the list do not affect the
		// dialog.
		this.choices = listOfChoices.toArray(new String[listOfChoices.size()]);

		this.defaultChoice = defaultChoice;
		this.selectionListener = selectionListener;
		this.positiveButtonListener = positiveButtonListener;

		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		pozitiveButtonText = langSel.getSelect();
		negativeButtonText = langSel.getLd_negativeButton();
	}

	public ChooserDialogFragment(String title, String[] choices, int defaultChoice, DialogInterface.OnClickListener selectionListener, DialogInterface.OnClickListener positiveButtonListener) {
		this.title = title;
		this.choices = choices;

		this.defaultChoice = defaultChoice;
		this.selectionListener = selectionListener;
		this.positiveButtonListener = positiveButtonListener;

		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		pozitiveButtonText = langSel.getSelect();
		negativeButtonText = langSel.getLd_negativeButton();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setPozitiveButtonText(String text) {
		pozitiveButtonText = text;
	}

	public void setNegativeButtonText(String text) {
		negativeButtonText = text;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// defaultChoice is the index checked at first; -1 shows no row checked.
		builder.setSingleChoiceItems(choices, defaultChoice, selectionListener);

		builder.setPositiveButton(pozitiveButtonText, positiveButtonListener);

		if (cancelable) {
			// The empty listener is enough because an AlertDialog button dismisses the dialog on
			// any click.
			builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		return builder.create();
	}
}
