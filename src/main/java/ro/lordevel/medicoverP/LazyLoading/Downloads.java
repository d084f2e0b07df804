/*
 * One static entry point with two shared tables keyed by URL: the soft cache of drawables and the
 * time each one was stored. setUrlDrawable tags the view, answers from the cache when the entry is
 * fresh, and otherwise starts a background fetch. The fetched image lands in both tables, and in
 * the view only if the view's tag still matches.
 */
package ro.lordevel.medicoverP.LazyLoading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads images over HTTP in the background into ImageViews, keeping them in a soft cache. The view
 * shows the default image meanwhile; it is tagged with the URL it wants, so a recycled row only
 * gets the image it asked for last.
 */
public class Downloads {

	static SoftRefHTable<String, Drawable> cache = new SoftRefHTable<String, Drawable>();
	/**
	 * Load times outlive soft-cache evictions, so a cache hit needs both entries.
	 */
	static Hashtable<String, Long> loadTimes = new Hashtable<String, Long>();

	public static void setUrlDrawable(final Context context, final ImageView imageView,
			final String url, int defaultResource, long cacheDurationMs,
			final UrlImageViewCallback callback) {
		// Tags the view first, even for an empty URL, so any earlier fetch for this view finds a
		// different tag and leaves the view alone.
		imageView.setTag(url);
		if (url == null || url.trim().length() == 0) {
			imageView.setImageResource(defaultResource);
			return;
		}
		Drawable cached = cache.get(url);
		Long loaded = loadTimes.get(url);
		// Fresh means younger than cacheDurationMs: with 60000, an image stored 30 s ago is reused
		// and one stored 90 s ago is fetched again.
		if (cached != null && loaded != null
				&& System.currentTimeMillis() - loaded < cacheDurationMs) {
			imageView.setImageDrawable(cached);
			if (callback != null)
				callback.onLoaded(imageView, cached, url, true);
			return;
		}
		imageView.setImageResource(defaultResource);

		// Runs on the thread pool so several views load in parallel; a failed fetch or an
		// undecodable bitmap yields null, which leaves the default image and skips the callback.
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null)
						return new BitmapDrawable(context.getResources(), bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				if (drawable == null)
					return;
				cache.put(url, drawable);
				loadTimes.put(url, System.currentTimeMillis());
				// the row may have been reused for another doctor meanwhile
				if (url.equals(imageView.getTag())) {
					imageView.setImageDrawable(drawable);
					if (callback != null)
						callback.onLoaded(imageView, drawable, url, false);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
