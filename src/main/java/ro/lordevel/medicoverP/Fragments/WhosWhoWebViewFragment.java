/*
 * Shows the page that WhosWhoFragment fetched. onCreate reads the "WhosWhoLink" extra and keeps
 * the part from the entry div up to, but not including, the clear div. onCreateView renders that
 * HTML in a WebView with JavaScript turned off.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ro.lordevel.medicoverP.R;

public class WhosWhoWebViewFragment extends BaseFragment {
	
	View fragmentView;
	String page;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		page = ((FragmentComunicator)getActivity()).getExtraString("WhosWhoLink");
		// keep only the page content between the entry and clear divs
		int start = page.indexOf("<div class=\"entry\">");
		int end = page.indexOf("<div class=\"clear\">");
		// If either marker is missing, the whole response is kept.
		if(start != -1 && end != -1) {
			page = page.substring(start, end);
		}
		Log.d("WhosWhoWebViewFragment", "page = " + page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragmentView = inflater.inflate(R.layout.simple_webview, container, false);
		WebView wv = (WebView)fragmentView.findViewById(R.id.sw_webview);
		wv.getSettings().setJavaScriptEnabled(false);
		wv.loadData(page, "text/html; charset=UTF-8", null);
	    
		return fragmentView;
	}

}
