package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The gallery's pager: moves one page back or on, or to a page, and returns the page now current.
 */
public class SlideshowPager extends ViewPager {

	public SlideshowPager(Context context) {
		super(context);
	}

	public SlideshowPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The page scroll takes factor times its usual duration.
	 */
	public void setScrollDurationFactor(final double factor) {
		try {
			// ViewPager keeps its scroller private
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int prev() {
		if (getCurrentItem() > 0) {
			setCurrentItem(getCurrentItem() - 1);
		}
		return getCurrentItem();
	}

	public int next() {
		if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
			setCurrentItem(getCurrentItem() + 1);
		}
		return getCurrentItem();
	}

	public int setPosition(int position) {
		setCurrentItem(position);
		return getCurrentItem();
	}

}
