/*
 * Builds the device list once, when the view is created. Each device from the Controller becomes a
 * row with its thumbnail, brand image and name, in list order, shown through a DeviceListAdapter.
 * A scroll listener fades the scroll arrow out on the first non-idle scroll state.
 */
package com.solrivex.accessoryshop.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.elements.Device;
import com.solrivex.accessoryshop.elements.DeviceListItem;
import com.solrivex.accessoryshop.views.DeviceListAdapter;

import java.util.LinkedList;

/**
 * Fragment listing the available devices.
 */
public class DeviceListFragment extends ShopFragment {

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static final DeviceListFragment newInstance(int sectionNumber) {
		DeviceListFragment f = new DeviceListFragment();
		f.setSectionNumber(sectionNumber);
		return f;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stays null if inflation itself runs out of memory, in which case the fragment gets no
		// view.
		View rootView = null;  
		
		try {
			rootView = inflater.inflate(R.layout.devicelist_frag, container, false);
			
			ListView list = (ListView)rootView.findViewById(R.id.list);

			LinkedList<Device> devices = Controller.getInstance().getDeviceList();

			Debug.log("View: founded "+devices.size()+" device");
			DeviceListItem[] itemList = new DeviceListItem[devices.size()];
			int i = 0;
			for(Device device : devices) {
				Bitmap brand = Controller.getInstance().getBitmap(device.brand);
				Bitmap thumb = Controller.getInstance().getBitmap(device.thumb);
				itemList[i] = new DeviceListItem(thumb, brand, device.name);
				++i;	
			}
			DeviceListAdapter listAdapter = new DeviceListAdapter(list.getContext(), R.layout.devicelist_item, itemList);
			list.setAdapter(listAdapter);

			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Set after the first fade so later scrolls leave the arrow alone. Unlike the
				// accessory list, the fade runs whatever the arrow's current alpha.
				private boolean arrowAnimated = false;
				
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState != SCROLL_STATE_IDLE) {
						View rootView = (View)view.getParent();
						if(rootView != null) {
							View arrow = rootView.findViewById(R.id.scroll_arrow);
							if(arrow != null && !arrowAnimated) {
								AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
								fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
								fadeOutAnimation.setDuration(600);
								// setFillAfter keeps the arrow at zero alpha after the 600 ms fade
								// instead of letting it reappear.
								fadeOutAnimation.setFillAfter(true);
								arrow.startAnimation(fadeOutAnimation);
								
								arrowAnimated = true;
							}
						}
					}
				}
				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
		} catch(OutOfMemoryError err) {
			// An OutOfMemoryError while loading bitmaps leaves the list without an adapter, and
			// the inflated view is still returned.
			err.printStackTrace();
		}
		return rootView;
	}
}
