package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of SwipeActivity's pages.
 */
public class ControlViewPager extends ViewPager {

	public ControlViewPager(Context context) {
		super(context);
	}

	public ControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
