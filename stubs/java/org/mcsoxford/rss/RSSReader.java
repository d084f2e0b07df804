// Stand-in for the RSS reader library: a small working replacement that fetches an RSS 2.0 feed over HTTP and parses its items.
package org.mcsoxford.rss;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.net.Uri;

public class RSSReader {
	public RSSFeed load(String uri) throws RSSReaderException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new RSSReaderException("HTTP " + code + " from " + uri, null);
			InputStream in = connection.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (RSSReaderException e) {
			throw e;
		} catch (Exception e) {
			// This stub reports network and parse failures as RSSReaderException; the library
			// throws its unchecked RSSFault for them.
			throw new RSSReaderException("cannot load " + uri, e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** Each load closes its own connection, so nothing is left open here. */
	public void close() {
	}

	private static RSSFeed parse(InputStream in) throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(in, null);
		RSSFeed feed = new RSSFeed();
		RSSItem item = null;
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			String name = p.getName();
			if (e == XmlPullParser.START_TAG && "item".equals(name))
				item = new RSSItem();
			else if (e == XmlPullParser.END_TAG && "item".equals(name)) {
				feed.items.add(item);
				item = null;
			} else if (e == XmlPullParser.START_TAG && item != null) {
				// This stub reads only these five item elements; the library also reads
				// description, pubDate, category and media thumbnails.
				if ("title".equals(name))
					item.title = p.nextText().trim();
				else if ("link".equals(name))
					item.link = Uri.parse(p.nextText().trim());
				else if ("picture".equals(name))
					item.picture = p.nextText().trim();
				else if ("specialty".equals(name))
					item.specialties.add(p.nextText().trim());
				else if ("clinic".equals(name))
					item.clinics.add(p.nextText().trim());
			}
		}
		return feed;
	}
}
