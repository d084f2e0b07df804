// Stand-in for the SlidingMenu library: a small working replacement with the members this app calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Holds the content (above) and the menu (behind); one of them is shown at a time. */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout above, behind;
	private Drawable shadow;
	private int offset, shadowWidth, touchMode;
	private boolean slidingEnabled = true;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		addView(above);
		addView(behind);
		behind.setVisibility(GONE);
	}

	public void setContent(int layoutResId) {
		above.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, above);
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind);
	}

	/** Width in pixels of the gap left beside the open menu. */
	public void setBehindOffset(int px) {
		offset = px;
		((LayoutParams) behind.getLayoutParams()).rightMargin = px;
		behind.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/**
	 * The library slides the content aside with an animation and keeps its edge visible in the
	 * gap; this stub hides the content at once, so the gap stays empty.
	 */
	public void showBehind() {
		behind.setVisibility(VISIBLE);
		above.setVisibility(GONE);
	}

	public void showAbove() {
		above.setVisibility(VISIBLE);
		behind.setVisibility(GONE);
	}

	public boolean isBehindShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isBehindShowing()) {
			int x = getWidth() - offset;
			shadow.setBounds(x, 0, x + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		slide(ev);
		return slidingEnabled;
	}

	// A drag to the right opens the menu (TOUCHMODE_MARGIN: only from the left 48dp of the content);
	// a tap on the gap beside the open menu closes it.
	private boolean slide(MotionEvent ev) {
		if (!slidingEnabled)
			return false;
		float x = ev.getX(), gap = getWidth() - offset;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any mode other than TOUCHMODE_MARGIN allows a drag from anywhere in this stub,
			// whereas the library's TOUCHMODE_NONE allows none.
			boolean fromMargin = touchMode != TOUCHMODE_MARGIN || downX < 48 * getResources().getDisplayMetrics().density;
			if (!isBehindShowing() && fromMargin && x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showBehind();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBehindShowing() && downX > gap && x > gap) {
				showAbove();
				return true;
			}
		}
		return false;
	}
}
