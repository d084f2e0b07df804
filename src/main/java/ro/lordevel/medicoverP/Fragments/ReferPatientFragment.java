/*
 * Collects a patient referral (name, phone, optional description, a destination chosen by radio
 * button and, for the clinic destination, a specialty) and sends it through RestController.
 * Specialty names come from the local database in onCreate, so they exist before the view or the
 * chooser needs them. The radio handler sets mobileBusinessId and shows or hides the specialty
 * row. The OK button checks the inputs and that id before sending. The chooser dialog and the send
 * path both read the selected index into the specialties list.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.ChooserDialogFragment;
import ro.lordevel.medicoverP.NewMain;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.UdevDatabaseManagement;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class ReferPatientFragment extends BaseFragment implements IControllerCallback, RadioButtons {

    /**
     * Specialty names in HashMap key order, which is unspecified; selected and the chooser dialog
     * both refer to positions in this list.
     */
    ArrayList<String> specialties;
    private static final int DIALOG_SPECIALTY = 500;
    private ProgressDialog loadingDialog;
    View fragmentView;
    /**
     * Destination code: 0 until a radio button is pressed, then 1, 2 or 3; onOkPress refuses to
     * send outside 1..3.
     */
    private int mobileBusinessId;
    TextView specialtyTv;
    ImageView specialtySeparator;
    LinearLayout specialtyLayout;
    /**
     * Index into specialties. It starts at 0, so the first name is sent even if the chooser was
     * never confirmed, and it is sent for destinations 1 and 2 as well.
     */
    int selected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so specialties is filled before the chooser or the send path
        // can read it.
        loadSpecialties();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_refer_patient, container, false);

        // Must follow the inflate, because setTextFields looks up its views in fragmentView.
        setTextFields();

        Button okButton = (Button) fragmentView.findViewById(R.id.contact_details_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkPress(v);

            }
        });

        // Kept in fields because the radio handler and the chooser callbacks change them after
        // onCreateView returns.
        specialtyTv = (TextView) fragmentView.findViewById(R.id.refer_patient_specialty_text);
        specialtySeparator = (ImageView) fragmentView.findViewById(R.id.refer_patient_to_select_specialty_separator);
        specialtyLayout = (LinearLayout) fragmentView.findViewById(R.id.refer_patient_to_select_specialty);
        specialtyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });

        return fragmentView;
    }

    /**
     * Replaces the layout's labels, hints and radio texts with LanguageSelector strings for the
     * current language.
     */
    private void setTextFields() {

        TextView header = (TextView) fragmentView.findViewById(R.id.contact_details_banner_text);
        TextView patientName = (TextView) fragmentView.findViewById(R.id.refer_patient_name);
        TextView patientPhone = (TextView) fragmentView.findViewById(R.id.refer_patient_phone);
        EditText nameHint = (EditText) fragmentView.findViewById(R.id.refer_patient_name_edittext);
        EditText numberHint = (EditText) fragmentView.findViewById(R.id.refer_patient_phone_edittext);
        RadioButton radioButton1 = (RadioButton) fragmentView.findViewById(R.id.refer_patient_to_hospital);
        RadioButton radioButton2 = (RadioButton) fragmentView.findViewById(R.id.refer_patient_to_ct);
        RadioButton radioButton3 = (RadioButton) fragmentView.findViewById(R.id.refer_patient_to_clinic);

        // This local shadows the specialtyTv field and points at the hospital text label, not the
        // specialty chooser label.
        TextView specialtyTv = (TextView) fragmentView.findViewById(R.id.refer_patient_to_hospital_text);
        TextView description = (TextView) fragmentView.findViewById(R.id.refer_patient_description_text);

        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

        header.setText(langSel.getRp_header());
        patientName.setText(langSel.getRp_patientName());
        patientPhone.setText(langSel.getRp_patientPhone());
        nameHint.setHint(langSel.getRp_nameHint());
        numberHint.setHint(langSel.getRp_numberHint());
        radioButton1.setText(langSel.getRp_radioButton1());
        radioButton2.setText(langSel.getRp_radioButton2());
        radioButton3.setText(langSel.getRp_radioButton3());
        specialtyTv.setText(langSel.getRp_specialty());
        description.setText(langSel.getRp_description());
    }

    @Override
    public void controllerCall(String type, Object result) {
    }

    /**
     * Reads the three inputs and checks that name and phone are non-empty and that a destination
     * is chosen. Only then does it send the referral behind a progress dialog. Each failed check
     * shows its own toast, and the name/phone check comes first.
     */
    public void onOkPress(View v)
    {
        final RestController restController = new RestController(getActivity());

        TextView pacientName = (TextView) fragmentView.findViewById(R.id.refer_patient_name_edittext);
        TextView phone = (TextView) fragmentView.findViewById(R.id.refer_patient_phone_edittext);
        TextView descriptionTv = (TextView) fragmentView.findViewById(R.id.refer_patient_description);

        final String name = pacientName.getText().toString();
        String phoneNo = phone.getText().toString();
        String description = descriptionTv.getText().toString();

        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

        if (!name.equals("") && !phoneNo.equals("")) {
            if(mobileBusinessId >= 1 && mobileBusinessId <= 3) {
            // Indeterminate progress dialog; the callback cancels it first, whatever the response.
            final ProgressDialog sendingReferral = ProgressDialog.show(getActivity(), "", langSel.getRp_loading(), true);
            final NewMain main = (NewMain) getActivity();

            // The second argument is the fixed string "none", and specialties.get(selected) is
            // passed for every destination.
            restController.sendReferral(name, "none", phoneNo, description, mobileBusinessId, specialties.get(selected), new OnPostExecute() {

                @Override
                public void onPostExecute(String response) throws JSONException {
                    sendingReferral.cancel();
                    // Starts at 1 so that a null response counts as failure; only a parsed
                    // ErrorCode of 0 reaches the success branch. For example, {"ErrorCode":0}
                    // shows the success toast, while {"ErrorCode":2} or null just closes the
                    // progress dialog with no message.
                    int errorCode = 1;

                    if (response != null)
                        errorCode = new JSONObject(response).getInt("ErrorCode");

                    if (response != null && errorCode == 0) {

                        main.sm.showBehind();
                        Toast.makeText(getActivity(), langSel.getRp_successMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else Toast.makeText(getActivity(), langSel.getRp_radioButtonToast(), Toast.LENGTH_SHORT).show();
        }else Toast.makeText(getActivity(), langSel.getRp_namePhoneToast(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the three destination radio buttons. Ids 1 and 2 hide the specialty row; id 3 shows
     * it and opens the chooser at once. Any other view id leaves mobileBusinessId unchanged.
     */
    @Override
    public void onRadioButtonPress(View v) {
        // Any open soft keyboard is closed before the selection is applied.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.refer_patient_to_hospital:
                mobileBusinessId = 1;
                hideSpecialty();
                break;
            case R.id.refer_patient_to_ct:
                mobileBusinessId = 2;
                hideSpecialty();
                break;
            case R.id.refer_patient_to_clinic:
                mobileBusinessId = 3;
                showSpecialty();
                showChooser();
                break;
        }
    }

    public void showSpecialty() {

        specialtyLayout.setVisibility(View.VISIBLE);
        specialtySeparator.setVisibility(View.VISIBLE);
    }

    public void hideSpecialty() {


        specialtyLayout.setVisibility(View.GONE);
        specialtySeparator.setVisibility(View.GONE);
    }

    /**
     * Passes the phone field's window token. The token identifies the window rather than the
     * field, so the keyboard closes whichever field has focus.
     */
    public void hideKeyboard() {

        EditText phoneEditText = (EditText) fragmentView.findViewById(R.id.refer_patient_phone_edittext);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }

    /**
     * Opens a single-choice dialog over specialties with the current selected item preselected.
     * The first listener stores a tapped index in selected and shows that name. The second only
     * redraws the label from selected.
     */
    public void showChooser() {
        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
        ChooserDialogFragment dialog = new ChooserDialogFragment(langSel.getRp_chooserTitle(), specialties, selected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected = which;
                specialtyTv.setText(specialties.get(selected));
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                specialtyTv.setText(specialties.get(selected));
            }
        });
        // Back presses and outside taps do not close this dialog.
        dialog.setCancelable(false);
        dialog.setPozitiveButtonText("OK");
        dialog.show(getFragmentManager(), null);
    }

    public void OnSpecialtyPress(View v) {

        // Asks the activity to show its managed dialog with this id; the activity builds that
        // dialog, not this fragment.
        getActivity().showDialog(DIALOG_SPECIALTY);

    }

    /**
     * Reads the specialty map from the database singleton and keeps only the names, so the Integer
     * ids are dropped and the server receives a name. The context must be set before the query
     * runs.
     */
    private void loadSpecialties() {
        UdevDatabaseManagement manageDB = UdevDatabaseManagement.getInstance();
        manageDB.setContext(getActivity());
        HashMap<String, Integer> specialtyIds = manageDB.getSpecialtyList(-1);
        specialties = new ArrayList<String>(specialtyIds.keySet());
    }
}
