/*
 * Wraps an image that comes either from a bitmap or from a resource id, and applies it to an
 * ImageView.
 */
package com.solrivex.accessoryshop.elements;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageResource {

	private Bitmap bitmap;
	private Integer resId;
	
	public ImageResource(){
		bitmap = null;
		resId = null;
	}
	
	public ImageResource(int _id){
		bitmap = null;
		resId = _id;
	}
	
	public ImageResource(Bitmap _bmp){
		bitmap = _bmp;
		resId = null;
	}
	
	// SETTERS
	
	public void setBitmap(Bitmap bmp){
		bitmap = bmp;
	}
	
	public void setResourceId(int id){
		resId = id;
	}
	
	// FUNCTIONS
	
	public boolean isValid() {
		// A resource id of 0 counts as no image, so an instance from the no-argument constructor
		// is invalid.
		return (bitmap != null || (resId != null && resId != 0));
	}
	
	/**
	 * The bitmap takes priority over the resource id. With neither set, the view is left
	 * unchanged.
	 */
	public void applyTo (ImageView iv){
		if (bitmap != null)
			iv.setImageBitmap(bitmap);
		else if (resId != null)
			iv.setImageResource(resId);
	}
	
}
