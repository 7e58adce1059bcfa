package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of SwipeActivity's pages. It keeps the views of all its pages (three at most: device
 * list, accessory list, accessory page): an accessory page whose view was destroyed could not
 * bring its gallery's pages back.
 */
public class ControlViewPager extends ViewPager {

	public ControlViewPager(Context context) {
		super(context);
		setOffscreenPageLimit(2);
	}

	public ControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(2);
	}

}
