package com.solrivex.accessoryshop.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.LinkedList;

/**
 * Ordered list of pages (SwipeActivity's, and the gallery's through SlideshowAdapter). Each page
 * gets an id of its own, so a page dropped or replaced at a position is never shown again for that
 * position.
 */
public class ControlPagerAdapter extends FragmentPagerAdapter {

	// Shared by every adapter: a new adapter on the same FragmentManager must not reuse a tag
	private static long nextId = 0;
	
	private final LinkedList<Fragment> items = new LinkedList<Fragment>();
	private final LinkedList<Long> ids = new LinkedList<Long>();

	public ControlPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addItem(Fragment fragment) {
		items.add(fragment);
		ids.add(nextId++);
	}

	/**
	 * Drops the items from position on.
	 */
	public void cutItems(int position) {
		while (items.size() > position) {
			items.removeLast();
			ids.removeLast();
		}
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return ids.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		int position = items.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}

}
