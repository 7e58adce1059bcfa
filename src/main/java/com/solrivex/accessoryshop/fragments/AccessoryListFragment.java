/*
 * Lists the accessories the Controller returns for the current device filter, one row per
 * accessory with its thumbnail, display name and code. drawView picks the row layout and header
 * from the filter and fills a fresh adapter. It also attaches a scroll listener that fades out the
 * scroll arrow on the first scroll. It runs on creation and again on configuration change against
 * the existing view; manageArrowList hides the arrow outright once the list has a height.
 */
package com.solrivex.accessoryshop.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.SwipeActivity;
import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.AccessoryListItem;
import com.solrivex.accessoryshop.elements.Device;
import com.solrivex.accessoryshop.views.AccessoryListAdapter;

import java.util.LinkedList;

/**
 * Fragment listing the accessories for the current device filter.
 */
public class AccessoryListFragment extends ShopFragment {

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static final AccessoryListFragment newInstance(int sectionNumber) {
		AccessoryListFragment f = new AccessoryListFragment();
		f.setSectionNumber(sectionNumber);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.accessorylist_frag, container, false);

		drawView(rootView);
		
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reuses the current view, so a title container removed earlier is simply not found again.
		// The adapter and scroll listener are replaced, which resets the one-time arrow fade.
		drawView(getView());
	}

	public View drawView(View rootView) {
		try {
			String deviceName = Controller.getInstance().getDeviceFilter();
			int itemId;
			LinearLayout titleContainer = (LinearLayout)rootView.findViewById(R.id.title_container);
			
			// A null or universal filter uses the universal row layout and removes the brand
			// header from its parent; any other filter shows the current device's brand image.
			if(deviceName == null || deviceName.equals("universal")) {
				itemId = R.layout.universallist_item;
				if(titleContainer != null) {
					((RelativeLayout)titleContainer.getParent()).removeView(titleContainer);
				}
			}
			else {
				if(titleContainer != null) {
					Device device = Controller.getInstance().getDevice();
					Bitmap brand = Controller.getInstance().getBitmap(device.brand);
					((ImageView)titleContainer.findViewById(R.id.brand)).setImageBitmap(brand);
				}
				itemId = R.layout.accessorylist_item;
			}

			ListView list = (ListView)rootView.findViewById(R.id.list);
			LinkedList<Accessory> accessories = Controller.getInstance().getAccessoryList();

			Debug.log("View: founded "+accessories.size()+" accessory");
			// Items keep the order of the accessory list, one per accessory.
			AccessoryListItem[] itemList = new AccessoryListItem[accessories.size()];
			int i = 0;
			for(Accessory accessory : accessories) {
				Bitmap thumb = Controller.getInstance().getBitmap(accessory.thumb);
				itemList[i] = new AccessoryListItem(thumb, accessory.showName, accessory.code);
				++i;	
			}
			AccessoryListAdapter listAdapter = new AccessoryListAdapter(list.getContext(), itemId, itemList);
			list.setAdapter(listAdapter);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Per-listener flag so the fade runs at most once for this listener.
				private boolean arrowAnimated = false;
				
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any state other than idle, i.e. touch scrolling or a fling, triggers the
					// fade.
					if(scrollState != SCROLL_STATE_IDLE) {
						View rootView = (View)view.getParent();
						if(rootView != null) {
							View arrow = rootView.findViewById(R.id.scroll_arrow);
							if(arrow != null && !arrowAnimated) {
								// An arrow already at zero alpha, as manageArrowList leaves it, is
								// not animated, but the flag is still set. setFillAfter keeps a
								// faded arrow invisible after the 600 ms animation.
								if(arrow.getAlpha() > 0) {
								    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
								    fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
								    fadeOutAnimation.setDuration(600);
								    fadeOutAnimation.setFillAfter(true);
									arrow.startAnimation(fadeOutAnimation);
								}
								arrowAnimated = true;
							}
						}
					}
				}
				
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
		} catch(OutOfMemoryError err) {
			// After an OutOfMemoryError the list may lack its adapter or listener; the root view
			// is returned either way.
			err.printStackTrace();
		}
		
		return rootView;
	}

	public void manageArrowList() {

		ListView list = (ListView)getView().findViewById(R.id.list);
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)SwipeActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		Debug.log(list.getHeight()+" "+metrics.heightPixels);
		
		// Any positive list height hides the arrow at once. Before layout the height is 0, so an
		// earlier call leaves the arrow visible.
		if(list.getHeight() > 0) {
			getView().findViewById(R.id.scroll_arrow).setAlpha(0);
		}
	}
}
