package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A colour swatch: the colour's name and the swatch's position, which is also its gallery page.
 */
public class ControlColorItem extends FrameLayout {

	public String colorName = null;
	private int position = 0;

	public ControlColorItem(Context context) {
		super(context);
	}

	public ControlColorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorName() {
		return colorName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
