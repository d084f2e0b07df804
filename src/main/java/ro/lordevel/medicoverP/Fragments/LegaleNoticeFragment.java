/*
 * Shows the terms and conditions from a bundled raw HTML resource in a WebView, plus a button that
 * downloads and opens a manual as a PDF. The manual's location comes from LanguageSelector, so it
 * follows the selected language, and PDFDownloadAndView handles the download and viewing.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.PDFDownloadAndView;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.tools.Util;

public class LegaleNoticeFragment extends BaseFragment {
	View fragmentView;
	public static final String URL_TAG = "url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.activity_terms_and_cond,
				container, false);

		Button manualButton = (Button) fragmentView
				.findViewById(R.id.terms_and_cond_manual_button);

		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());

				// This notice is fixed English text and is shown before the download starts,
				// whatever language is selected.
				Toast.makeText(
						getActivity(),
						"Please wait for the pdf file to be downloaded! You also need to have a pdf reading capable app on your phone.",
						Toast.LENGTH_LONG).show();

				PDFDownloadAndView pdf = new PDFDownloadAndView(getActivity(),
						langSel.getManual());
				pdf.go();
			}
		});

		WebView webview = (WebView) fragmentView
				.findViewById(R.id.terms_and_cond_webview_id);

		webview.loadDataWithBaseURL("file:///", Util.getFileContent(
				getActivity(), R.raw.terms_and_conditions), "text/html",
				"utf-8", "");

		return fragmentView;
	}

}
