/*
 * Hosts a ViewPager that works like a stack of pages: device list, then accessory list, then
 * accessory detail. openFragment places a new page in the slot right after the current one and
 * moves to it. back steps one page left and hands control to the system back action only from the
 * first page. The first pages come from the filters that the controller already holds. The static
 * instance lets fragments call openFragment, web and the redraw helpers.
 */
package com.solrivex.accessoryshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.solrivex.accessoryshop.fragments.AccessoryFragment;
import com.solrivex.accessoryshop.fragments.AccessoryListFragment;
import com.solrivex.accessoryshop.fragments.DeviceListFragment;
import com.solrivex.accessoryshop.views.ControlPagerAdapter;
import com.solrivex.accessoryshop.views.ControlViewPager;

public class SwipeActivity extends FragmentActivity {

	/** Costanti **/
	public final static String EXTRA_MESSAGE = "com.shop.MESSAGE";
	
	// Fragments
	public final static int DEVICE_LIST_FRAGMENT = 0;
	/**
	 * These values are the int codes taken by openFragment and written into the snapshot in
	 * redrawAdapter.
	 */
	public final static int ACCESSORY_LIST_FRAGMENT = 1;
	public final static int ACCESSORY_FRAGMENT = 2;
	
	
	/** Istanza **/
	private static SwipeActivity instance = null;
	
	public static SwipeActivity getInstance(){
		return instance;
	}
	
	
	/** Componenti **/
	private ControlPagerAdapter adapter;
	private ControlViewPager pager;
	
	
	@SuppressLint("NewApi")	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
			
		super.onCreate(savedInstanceState);
		// Assigned before the pages are built, so fragments created in openFragment can already
		// reach this activity through getInstance().
		instance = this;
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();		
		setContentView (R.layout.pager_view);
		resetAdapter();
			
		// The universal filter skips the device list. Otherwise, a device filter that is already
		// set adds the accessory list after it, leaving pages [device list, accessory list] with
		// page 1 showing.
		if (Controller.getInstance().getCategoryFilter().equals("universal"))
			openFragment(ACCESSORY_LIST_FRAGMENT);
		else {
			openFragment(DEVICE_LIST_FRAGMENT);
			if (Controller.getInstance().getDeviceFilter() != null)
				openFragment(ACCESSORY_LIST_FRAGMENT);				
		}
			
	}

	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}
	
	// Funzioni onClick
    @Override
    public void onBackPressed() {
    	back(null);
    }
	
    public void back(View _clicked) {
    	// Any failure while reading the pager falls back to the system back action instead of
    	// leaving the user stuck.
    	try {
	    	if (pager.getCurrentItem() > 0)
	    		pager.setCurrentItem(pager.getCurrentItem() - 1);
	    	else
	    		home(null);
    	} catch (Exception E){
    		home(null);
    	}
    }
	    
    public void home(View _clicked) {
    	super.onBackPressed();
    }
	    
    public void info(View _clicked) {
    	Intent intent = new Intent (this, InfoActivity.class);
		startActivity(intent);
    }
    
    public void web(String url){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(browserIntent);
    }
	 
   
    // Gestione adapter
    public void redrawAdapter(){
    	// Records the page type of each slot, builds a fresh adapter, reopens the pages in order
    	// and then restores the position. Each openFragment appends after the page it just
    	// selected, so [0,1,2] comes back as [0,1,2]. A slot of unknown type keeps 0 and reopens
    	// as a device list.
    	int cur = pager.getCurrentItem();
    	int [] ids = new int[adapter.getCount()];
    	for (int i = 0; i < adapter.getCount(); ++i){
		    Fragment frag = adapter.getItem(i);
		    if (frag instanceof DeviceListFragment)
		    	ids[i] = DEVICE_LIST_FRAGMENT;
		    if (frag instanceof AccessoryListFragment)
		    	ids[i] = ACCESSORY_LIST_FRAGMENT;
		    if (frag instanceof AccessoryFragment)
		    	ids[i] = ACCESSORY_FRAGMENT;
		}
    	resetAdapter();
    	for (int i : ids)
    		openFragment(i);
    	pager.setCurrentItem(cur);
    }
    
    public void resetAdapter(){
    	Debug.log("View: adapter reset");
    	// A new adapter drops every page. The pager is looked up again because resetAdapter also
    	// runs from onCreate, before the field is set.
    	adapter = new ControlPagerAdapter(getSupportFragmentManager());
    	pager = (ControlViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
    }
    
    public void openFragment(int f){
    	openFragment(f,null);
    }
    
    public void openFragment(int f, String arg) {
	    // Creo un nuovo fragment subito dopo quello corrente (pagina 0 se non ce ne sono)
		int position = adapter.getCount() == 0 ? 0 : pager.getCurrentItem() + 1;
		adapter.cutItems(position);
		adapter.notifyDataSetChanged();
		
		// An unknown code adds no page, but the pager is still moved to that slot.
		switch (f){
			case DEVICE_LIST_FRAGMENT:
				adapter.addItem(DeviceListFragment.newInstance(position));
				Debug.log("View: open new device list");
			break;
			case ACCESSORY_LIST_FRAGMENT:
				adapter.addItem(AccessoryListFragment.newInstance(position));
				Debug.log("View: open new accessory list");
			break;
			case ACCESSORY_FRAGMENT:
				adapter.addItem(AccessoryFragment.newInstance(position));
				Debug.log("View: open new accessory page");
			break;
		}
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(position);
	}

    
    public void updateSlideshowColorName(){
    	// Passing -1 to every accessory page, whether or not it is visible, refreshes its
    	// slideshow color name.
    	for (int i = 0; i < adapter.getCount(); ++i){
		    Fragment frag = adapter.getItem(i);
		    if (frag instanceof AccessoryFragment)
		    	((AccessoryFragment) frag).onSlideshowSelect(-1);
		}
    }
    
    public void manageArrowList(){
	    // Acts only when the visible page is an accessory list; on other pages it does nothing.
	    Fragment frag = adapter.getItem(pager.getCurrentItem());
	    if (frag instanceof AccessoryListFragment)
	    	((AccessoryListFragment) frag).manageArrowList();
    }
    
}
