/*
 * Shows one bitmap in the image view of the slideshow_item layout. The bitmap lives only in a
 * field, not in the fragment arguments. It is applied when the view is created, and again by
 * setResource once a view exists. Each visibility change asks SwipeActivity to refresh the
 * slideshow's color name.
 */
package com.solrivex.accessoryshop.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.SwipeActivity;

public class SlideshowItem extends Fragment {

	private Bitmap galleryImage = null;	
	
	public static final String EXTRA_IMAGE_ID = "EXTRA_IMAGE_ID";

    public static final SlideshowItem newInstance(Bitmap galleryImage)
    {
    	SlideshowItem si = new SlideshowItem(galleryImage);
    	si.setResource(galleryImage);
        return si;
    }    
    
    public SlideshowItem() {
    }
    
    public SlideshowItem(Bitmap galleryImage) {
    	this.galleryImage = galleryImage;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = null;
		// Any failure while inflating or binding is swallowed, and the method then returns null or
		// a view without an image.
		try {
			rootView = inflater.inflate(R.layout.slideshow_item, container, false);
			
			ImageView iv = (ImageView) rootView.findViewById(R.id.image);
			if (iv != null) {		
				iv.setImageBitmap(this.galleryImage);
			}
		} catch (Exception ex) { }

		return rootView;
	}
	
	public void setResource(Bitmap galleryImage) {
		this.galleryImage = galleryImage;
		// Before onCreateView has run there is no view, so only the field changes and onCreateView
		// applies it later.
		if (this.getView() != null) {
			ImageView iv = (ImageView) this.getView().findViewById(R.id.image);
			if (iv != null) {		
				iv.setImageBitmap(this.galleryImage);
			}
		}
	}

	public Object getBitmap() {
		return this.galleryImage;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, both when the fragment becomes visible and when it is
        // hidden.
        SwipeActivity.getInstance().updateSlideshowColorName();
	}
	
}
