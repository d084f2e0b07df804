// Stand-in for the RSS reader library's item: a small working replacement with the members this app calls.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

/** One <item>: title, link, picture, and the <specialty> and <clinic> names it lists. */
public class RSSItem {
	/**
	 * The library's RSSItem has no picture, specialty or clinic fields.
	 */
	String title, picture;
	Uri link;
	final List<String> specialties = new ArrayList<String>();
	final List<String> clinics = new ArrayList<String>();

	public String getTitle() {
		return title;
	}

	public Uri getLink() {
		return link;
	}

	public String getPicture() {
		return picture;
	}

	public List<String> getSpecialties() {
		return specialties;
	}

	public List<String> getClinics() {
		return clinics;
	}
}
