/*
 * Shows a fixed contact page whose texts, phone, email, address and coordinates all come from the
 * LanguageSelector for the current activity. Each of the three clickable rows starts an action.
 * The email row opens a chooser for a send intent, and the phone row opens the dialer. The address
 * row passes coordinates, name and address through FragmentComunicator and switches to
 * ClinicMapFragment. The click handlers read fields filled in onCreateView, so they only work once
 * the view has been created.
 */
package ro.lordevel.medicoverP.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.R;

public class ContactFragment2 extends BaseFragment {
	View fragmentView;
	String phoneNumber;
	String emailAddress;
	String companyName;
	String streetAddress;
	double latitude;
	double longitude;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.contact, container, false);
		TextView company = (TextView) fragmentView.findViewById(R.id.contact_banner_text);
		TextView address = (TextView) fragmentView.findViewById(R.id.contact_address);
		TextView phone = (TextView) fragmentView.findViewById(R.id.contact_number);
		TextView email = (TextView) fragmentView.findViewById(R.id.contact_email);
		TextView legal = (TextView) fragmentView.findViewById(R.id.contact_legal);
		TextView comments = (TextView) fragmentView.findViewById(R.id.contact_description);
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

		company.setText(langSel.getContact_company());
		address.setText(langSel.getContact_address());
		phone.setText(langSel.getContact_phone());
		email.setText(langSel.getContact_email());
		legal.setText(langSel.getContact_legal());
		comments.setText(langSel.getContact_comments());
		
		// The values shown on screen are also the ones the actions use; for example, the phone
		// text displayed is the number that gets dialed.
		phoneNumber = langSel.getContact_phone();
		emailAddress = langSel.getContact_email();
		companyName = langSel.getContact_company();
		streetAddress = langSel.getContact_address();
		latitude = langSel.getContact_latitude();
		longitude = langSel.getContact_longitude();
		
		RelativeLayout addressLayout = (RelativeLayout) fragmentView.findViewById(R.id.contact_address_layout);
		RelativeLayout phoneLayout = (RelativeLayout) fragmentView.findViewById(R.id.contact_phone_number);
		RelativeLayout emailLayout = (RelativeLayout) fragmentView.findViewById(R.id.contact_email_layout);
		
		addressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddressClick();
			}
		});

		phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPhoneClick();
			}
		});

		emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onEmailClick();
			}
		});
		
		return fragmentView;

	}

	protected void onEmailClick() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// EXTRA_EMAIL takes an array of recipients; here it holds the single address. The
		// text/plain type lets the chooser offer apps that accept plain-text sends.
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailAddress});
		startActivity(Intent.createChooser(i,"Send mail..."));
	}

	protected void onPhoneClick() {
		Intent i = new Intent(Intent.ACTION_DIAL);
		// Spaces are stripped before building the tel: URI, so "0 21 123" becomes "tel:021123".
		// ACTION_DIAL only fills in the dialer and does not place the call.
		String p = "tel:" + phoneNumber.replace(" ", "");
		i.setData(Uri.parse(p));
		startActivity(i);
	}

	protected void onAddressClick(){
		// The host activity must implement FragmentComunicator, otherwise this cast throws
		// ClassCastException. The extras are set before changeFragment so the map fragment finds
		// them when it starts.
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		
		fragCom.putExtra("latitude", latitude);
		fragCom.putExtra("longitude", longitude);
		fragCom.putExtra("name", companyName);
		fragCom.putExtra("address", streetAddress);
		changeFragment(new ClinicMapFragment());
	}
	
}
