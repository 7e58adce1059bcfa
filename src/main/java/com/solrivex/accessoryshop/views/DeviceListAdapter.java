/*
 * Turns an array of device items into list rows that show the item's thumb and brand bitmaps. A
 * recycled row is reused when there is one. Tapping a row stores the item's filter as the
 * Controller singleton's device filter and then asks the SwipeActivity singleton to open the
 * accessory list, in that order, so the device is chosen before its list is opened.
 */
package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.SwipeActivity;
import com.solrivex.accessoryshop.elements.DeviceListItem;

/**
 * Rows of a device list: thumb and brand. A tap selects the device and opens its accessory list.
 */
public class DeviceListAdapter extends ArrayAdapter<DeviceListItem> {

	private final int layoutId;

	public DeviceListAdapter(Context context, int layoutId, DeviceListItem[] items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The images and the click listener are set on every call, so a recycled row shows and
		// selects only its current item.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		final DeviceListItem item = getItem(position);
		((ImageView) row.findViewById(R.id.thumb)).setImageBitmap(item.thumb);
		((ImageView) row.findViewById(R.id.brand)).setImageBitmap(item.brand);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Controller.getInstance().setDeviceFilter(item.filter);
				SwipeActivity.getInstance().openFragment(SwipeActivity.ACCESSORY_LIST_FRAGMENT);
			}
		});
		return row;
	}

}
