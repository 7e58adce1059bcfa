/*
 * Holds the thumbnail, brand bitmap and filter string of one row in a device list, with no
 * behavior of its own.
 */
package com.solrivex.accessoryshop.elements;

import android.graphics.Bitmap;

public class DeviceListItem {
	
	public final Bitmap				thumb;
	public final Bitmap				brand;
	public final String				filter;
	
	public DeviceListItem(Bitmap _thumb, Bitmap _brand, String _filter) {
		
		thumb = _thumb;
		brand = _brand;
		filter = _filter;
	}
		
}
