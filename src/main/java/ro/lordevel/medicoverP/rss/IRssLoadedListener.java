/*
 * Callback that RssLoader invokes with loaded feed items, or null on failure.
 */
package ro.lordevel.medicoverP.rss;

import java.util.List;

import org.mcsoxford.rss.RSSItem;

public interface IRssLoadedListener {
	public void onRssLoaded(List<RSSItem> doctorsList);
}
