package com.solrivex.accessoryshop.views;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrivex.accessoryshop.fragments.SlideshowItem;

import java.util.ArrayList;

/**
 * One SlideshowItem page per gallery image. Pages past the count are kept, so a page made once at
 * a position is the one shown there again.
 */
public class SlideshowAdapter extends FragmentPagerAdapter {

	private final ArrayList<SlideshowItem> items = new ArrayList<SlideshowItem>();
	private int count = 0;

	public SlideshowAdapter(FragmentManager fm, Bitmap[] images) {
		super(fm);
		setNewResources(images);
	}

	public void setNewResources(Bitmap[] images) {
		for (int i = 0; i < images.length; i++) {
			if (i < items.size()) {
				items.get(i).setResource(images[i]);
			} else {
				items.add(SlideshowItem.newInstance(images[i]));
			}
		}
		count = images.length;
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		int position = items.indexOf(object);
		return position >= 0 && position < count ? position : POSITION_NONE;
	}

}
