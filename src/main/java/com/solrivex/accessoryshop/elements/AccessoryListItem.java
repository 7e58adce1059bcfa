/*
 * Holds the bitmap, name and filter string of one row in an accessory list, with no behavior of
 * its own.
 */
package com.solrivex.accessoryshop.elements;

import android.graphics.Bitmap;

public class AccessoryListItem {
	
	public final Bitmap				thumb;
	public final String				name;
	public final String				filter;
	
	public AccessoryListItem(Bitmap _thumb, String _name, String _filter) {
		
		thumb = _thumb;
		name = _name;
		filter = _filter;
	}

}
