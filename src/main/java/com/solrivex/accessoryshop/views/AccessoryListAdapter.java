/*
 * Turns an array of accessory items into list rows that show each item's thumb bitmap and name. A
 * recycled row is reused when the list hands one in. Tapping a row stores that item's filter in
 * the Controller singleton and then asks the SwipeActivity singleton to open the accessory page,
 * so the selection is already set when that page is opened.
 */
package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.SwipeActivity;
import com.solrivex.accessoryshop.elements.AccessoryListItem;

/**
 * Rows of an accessory list: thumb and name. A tap selects the accessory and opens its page.
 */
public class AccessoryListAdapter extends ArrayAdapter<AccessoryListItem> {

	private final int layoutId;

	public AccessoryListAdapter(Context context, int layoutId, AccessoryListItem[] items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled. The thumb and name are looked up again
		// and the listener is set anew, so a reused row never keeps its earlier item's data.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		final AccessoryListItem item = getItem(position);
		((ImageView) row.findViewById(R.id.thumb)).setImageBitmap(item.thumb);
		((TextView) row.findViewById(R.id.name)).setText(item.name);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Filter first, then the page change, in this order.
				Controller.getInstance().setAccessoryFilter(item.filter);
				SwipeActivity.getInstance().openFragment(SwipeActivity.ACCESSORY_FRAGMENT);
			}
		});
		return row;
	}

}
