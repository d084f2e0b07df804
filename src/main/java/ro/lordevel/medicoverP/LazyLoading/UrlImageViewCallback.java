/*
 * Callback that receives an ImageView, its loaded Drawable, the URL, and whether the image came
 * from cache.
 */
package ro.lordevel.medicoverP.LazyLoading;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	public void onLoaded(ImageView imageView, Drawable loadedDrawable, String url, boolean loadedFromCache);
}
