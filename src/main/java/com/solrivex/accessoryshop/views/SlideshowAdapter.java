package com.solrivex.accessoryshop.views;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import com.solrivex.accessoryshop.fragments.SlideshowItem;

/**
 * One SlideshowItem page per gallery image.
 */
public class SlideshowAdapter extends ControlPagerAdapter {

	public SlideshowAdapter(FragmentManager fm, Bitmap[] images) {
		super(fm);
		setNewResources(images);
	}

	/**
	 * The pages kept show the new images at once; pages are added or dropped to match the count.
	 */
	public void setNewResources(Bitmap[] images) {
		cutItems(images.length);
		for (int i = 0; i < images.length; i++) {
			if (i < getCount()) {
				((SlideshowItem) getItem(i)).setResource(images[i]);
			} else {
				addItem(SlideshowItem.newInstance(images[i]));
			}
		}
	}

}
