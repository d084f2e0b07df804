/*
 * Fetches an RSS feed on an AsyncTask background thread, stores each item through
 * UdevDatabaseManagement inside one transaction, then hands the items to an IRssLoadedListener on
 * the UI thread. When loading throws, the feed stays null, nothing is stored and the listener
 * receives null. As with any AsyncTask, an instance can be executed only once, so either start
 * method needs a fresh loader.
 */
package ro.lordevel.medicoverP.rss;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.DoctorWho;
import ro.lordevel.medicoverP.UdevDatabaseManagement;

public class RssLoader extends AsyncTask<String, DoctorWho, RSSFeed> implements
		VariablesAndLinks {
	IRssLoadedListener listener;
	Context context;

	public RssLoader(Context context, IRssLoadedListener loaderListener) {
		listener = loaderListener;
		this.context = context;
	}

	@Override
	protected RSSFeed doInBackground(String... params) {
		RSSReader reader = new RSSReader();
		// Only the first argument is read; both start methods pass exactly one URL.
		String uri = params[0];

		RSSFeed feed = null;
		try {
			feed = reader.load(uri);
		} catch (RSSReaderException e) {
			e.printStackTrace();
		}

		reader.close();

		if (feed != null) {
			UdevDatabaseManagement.getInstance().startTransaction();
			for (RSSItem rssItem : feed.getItems()) {
				UdevDatabaseManagement.getInstance().loadDoctor(rssItem);
			}
			UdevDatabaseManagement.getInstance().endTransaction();
		}
		return feed;
	}

	@Override
    protected void onPostExecute(RSSFeed result) {
        if(result!=null)
            listener.onRssLoaded(result.getItems());
        else
            listener.onRssLoaded(null);
    }

	public void startLoadingRss(String url) {
		this.execute(url);
	}
	
	public void startLoadingDefaultRss() {
		Log.d("RssLoader", "startLoadingDefaultRss()");
		this.execute("http://www.clinic-feed.example/?post_type=medici&feed=customfeed");
	}
}
