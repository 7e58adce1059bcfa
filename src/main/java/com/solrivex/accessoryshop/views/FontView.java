/*
 * Text view that takes the Controller singleton's main font in both constructors, whether it is
 * built from code or inflated from a layout.
 */
package com.solrivex.accessoryshop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrivex.accessoryshop.Controller;

/**
 * TextView that shows its text in the application's main font.
 */
public class FontView extends TextView {

	public FontView(Context context) {
		super(context);
		setTypeface(Controller.getInstance().getMainFont());
	}

	public FontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Controller.getInstance().getMainFont());
	}

}
