/*
 * Shows one accessory from the Controller. drawView fills the fixed parts of the layout: the
 * naming image, the description, the shop button and the compatibility icons. It also creates the
 * swatch size params. drawSlideshow then builds one gallery slide, colour swatch and price row for
 * each non-null colour, plus the pager and its tap areas. Slide i, swatch i and colorList[i] come
 * from the same colour, so one index serves all three. onSlideshowSelect keeps the arrows, the
 * enlarged swatch and the colour name in step with the current slide.
 */
package com.solrivex.accessoryshop.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.R;
import com.solrivex.accessoryshop.SwipeActivity;
import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.AccessoryColor;
import com.solrivex.accessoryshop.elements.Compatibility;
import com.solrivex.accessoryshop.elements.Lang;
import com.solrivex.accessoryshop.elements.Price;
import com.solrivex.accessoryshop.views.ControlColorItem;
import com.solrivex.accessoryshop.views.SlideshowAdapter;
import com.solrivex.accessoryshop.views.SlideshowPager;

import java.util.LinkedList;
import java.util.Locale;

public class AccessoryFragment extends ShopFragment {
	/**
	 * Outer container returned as the fragment's view; onConfigurationChanged swaps its single
	 * child for a freshly inflated layout.
	 */
	private FrameLayout						mainLayout = null;
	private TextView						colorName = null;
	/**
	 * Adapter and pager are kept across repeated drawSlideshow calls on the same view;
	 * onConfigurationChanged clears both so they are rebuilt inside the new layout.
	 */
	private SlideshowAdapter				adapter = null;
	private SlideshowPager					pager = null;
	/**
	 * Tap areas over the slideshow for previous and next; onSlideshowSelect sets their alpha to 0
	 * when there is no slide in that direction.
	 */
	private View							leftArea = null;
	private View							rightArea = null;
	/**
	 * Swatches in palette order, indexed like the slides; empty when the accessory has no usable
	 * colour.
	 */
	private ControlColorItem[]				colorList = null;
	/**
	 * Pixel-sized params: 34x34 for idle swatches, 72x72 for the selected one.
	 */
	private FrameLayout.LayoutParams 		staticLayout = null;
	private FrameLayout.LayoutParams 		activeLayout = null;
	
	private FrameLayout						frameLayout = null;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static final AccessoryFragment newInstance(int sectionNumber) {
		AccessoryFragment f = new AccessoryFragment();
		f.setSectionNumber(sectionNumber);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Wrapping the inflated layout in mainLayout lets onConfigurationChanged replace the
		// content without replacing the fragment's view.
		mainLayout = new FrameLayout(getActivity());
		View rootView = inflater.inflate(R.layout.accessory_frag, frameLayout, false);
		
		drawView(rootView);

		mainLayout.addView(rootView);

		return mainLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Runs here rather than in onCreateView because it reads getView(), which is only set
			// after onCreateView returns. An IllegalArgumentException, for example from
			// Color.parseColor on a malformed colour string, is logged here.
			drawSlideshow();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The old pager belongs to the removed layout, so pager and adapter are dropped and
		// drawSlideshow creates new ones in the new slideshow container.
		mainLayout.removeAllViews();
		pager = null; 
		adapter = null;

		// Cleared so drawView looks up the colour-name TextView in the new layout, since drawView
		// only assigns it while it is null.
		colorName = null;

		View rootView = inflater.inflate(R.layout.accessory_frag, frameLayout, false);
		mainLayout.addView(rootView);
		// Order matters: drawView sets colorName and creates the swatch params before
		// drawSlideshow uses them.
		drawView(rootView);
		drawSlideshow();
	}
	
	public View drawView(View rootView) {
		LayoutInflater inflater = getLayoutInflater(getArguments());
		try {
			// All content comes from the Controller's current accessory. An OutOfMemoryError or
			// IllegalArgumentException anywhere in this block is logged and leaves the rest of the
			// view unfilled.
			final Accessory accessory = Controller.getInstance().getAccessory();

			// set name and description
			Bitmap naming = Controller.getInstance().getBitmap(accessory.naming);
			((ImageView)rootView.findViewById(R.id.accessory_naming)).setImageBitmap(naming);
			((TextView)rootView.findViewById(R.id.product_description)).setText(accessory.description);

			// set go to shop button
			ImageView gotoshop = (ImageView)rootView.findViewById(R.id.go_to_shop_button);
			final Lang lang = Controller.getInstance().getLang();
			// Without a language the button keeps the image the layout gives it.
			if (lang != null) {
				Bitmap gts = Controller.getInstance().getBitmap(lang.gotoshop);
				gotoshop.setImageBitmap(gts);
			}
			
			gotoshop.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					// The link comes from the colour whose name matches the swatch at the pager's
					// current page, so it follows the slide on screen. With no match or no web
					// link the path stays empty.
					String url = "";
					for(AccessoryColor ac : accessory.colors != null ? accessory.colors : new AccessoryColor[0]) {
						if(ac != null && colorList.length > 0 && ac.name.equals(colorList[pager.getCurrentItem()].colorName)) {
							if(ac.web_link != null && ac.web_link.href != null) {
								url += ac.web_link.href;
							}
							break;
						}
					}
					// The [lang] placeholder becomes the first two letters of the language acronym
					// (eng gives en), or en when no language is set.
					url = url.replace("[lang]", lang == null ? "en" : lang.acronym.substring(0,  2));

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/" + url));
					startActivity(browserIntent);
				}
			});

			// set compatibilities
			LinearLayout compContainer = (LinearLayout)rootView.findViewById(R.id.compatibility_container);
			LinearLayout compList = (LinearLayout)inflater.inflate(R.layout.compatibilitylist, compContainer, false);
			// Filled only while the container is empty, so a second drawView on the same view adds
			// no duplicate rows. The list is attached only if at least one item was built.
			if(compContainer != null && compContainer.getChildCount() == 0 && accessory.compatibilities != null) {
				for(Compatibility comp : accessory.compatibilities) {
					LinearLayout compItem = (LinearLayout)inflater.inflate(R.layout.compatibility_item, compList, false);
					// The icon resource name is icon_ plus the type in lower case with spaces and
					// slashes removed, e.g. Car / Home gives icon_carhome. Descriptions are shown
					// in upper case.
					if(compItem != null) {
						
						Debug.log("comp is " + (comp == null ? "null" : "not null"));
						Debug.log("comp type is " + (comp.type == null ? "null" : "not null"));
						
						((ImageView)compItem.findViewById(R.id.compatibility_item_image)).setImageResource(getResourceId("icon_" + comp.type.toLowerCase(Locale.ENGLISH).replaceAll(" ", "").replaceAll("/", "")));
						((TextView)compItem.findViewById(R.id.compatibility_item_text)).setText(comp.description.toUpperCase(Locale.ENGLISH));
						compList.addView(compItem);
					}
				}
				if(compList.getChildCount() > 0)
					compContainer.addView(compList);
			}

			if(colorName == null) {
				colorName = (TextView)rootView.findViewById(R.id.colors_name);
			}
			
			// Built once per fragment instance; every swatch receives one of these two objects
			// rather than its own copy.
			if(staticLayout == null || activeLayout == null) {
				staticLayout = new FrameLayout.LayoutParams(34,34);
				staticLayout.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
				
				activeLayout = new FrameLayout.LayoutParams(72,72);
				activeLayout.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
			}			
			
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Needs getView() to be non-null, so it runs from onStart or after the view is rebuilt. Each
	 * call rebuilds swatches, prices and slides from the accessory's colours in order, skipping
	 * null entries.
	 */
	public void drawSlideshow() {
		final View view = getView();
		LayoutInflater inflater = getLayoutInflater(getArguments());
		
		final Accessory accessory = Controller.getInstance().getAccessory();
		final LinearLayout colorContainer = (LinearLayout)view.findViewById(R.id.colors_palette_container);
		final LinearLayout priceContainer = (LinearLayout)view.findViewById(R.id.price_container);
		LinkedList<Bitmap> galleryImages = new LinkedList<Bitmap>();

		if(colorContainer != null && priceContainer != null) {

			// Clearing first stops a repeated call from appending a second set of swatches and
			// prices.
			colorContainer.removeAllViews();
			priceContainer.removeAllViews();

			// set color palette and price
			int color;
			int borderColor;
			if(accessory.colors != null) {
				for(AccessoryColor ac : accessory.colors) {
					if(ac != null) {
						Bitmap gallery = Controller.getInstance().getBitmap(ac.gallery);

						// add gallery to images list
						galleryImages.add(gallery);

						// Color.parseColor throws IllegalArgumentException for an unrecognised
						// string; nothing in this method catches it.
						color = Color.parseColor(ac.color);
						borderColor = color;
						// Only the exact lowercase string #ffffff gets a black border. Every other
						// colour, #FFFFFF included, uses itself as its border.
						if(ac.color.equals("#ffffff")) {
							borderColor = Color.parseColor("#000000");
						}

						// create and add a color item to container
						ControlColorItem colorItemView = (ControlColorItem)inflater.inflate(R.layout.color_item, colorContainer, false);
						colorItemView.setColorName(ac.name);
						colorItemView.findViewById(R.id.color_item_border).setBackgroundColor(borderColor);
						FrameLayout colorItem = (FrameLayout)colorItemView.findViewById(R.id.color_item);
						colorItem.setBackgroundColor(color);
						colorItem.setLayoutParams(staticLayout);
						// The position is the child count before adding, so it equals this
						// swatch's index in colorList and the slide index of its gallery bitmap.
						colorItemView.setPosition(colorContainer.getChildCount());
						colorItemView.setOnClickListener(new ColorItemListener());
						colorContainer.addView(colorItemView);

						// create and add a price to container
						LinearLayout priceItem = (LinearLayout)inflater.inflate(R.layout.price_item, priceContainer, false);
						priceItem.findViewById(R.id.price_item_color).setBackgroundColor(color);
						priceItem.findViewById(R.id.price_item_border).setBackgroundColor(borderColor);
						((TextView)priceItem.findViewById(R.id.price_item_name)).setText(ac.name.toUpperCase(Locale.ENGLISH));
						// Prices default to the eu entry followed by Euro. With the eng language
						// the uk entry is used with a pound sign, e.g. value 25 shows as 25, a
						// space and the pound sign. The first matching price wins; with no match
						// the value text stays as the layout has it.
						String currency = "eu";
						String suffix = "Euro";
						Lang lang = Controller.getInstance().getLang();
						if(lang != null && lang.acronym.equals("eng")) {
							currency = "uk";
							suffix = "\u00a3";
						}
						if(ac.pricelist != null) {
							for(Price price : ac.pricelist) {
								if(price.currency.equals(currency)) {
									((TextView)priceItem.findViewById(R.id.price_item_value)).setText(price.value+" "+suffix);
									break;
								}
							}
						}
						priceContainer.addView(priceItem);
					}
				}
			}

			// manage the case in which no colors are available
			if(galleryImages.size() == 0) {
				Bitmap accessoryBitmap = Controller.getInstance().getBitmap(accessory.thumb);
				galleryImages.add(accessoryBitmap);
				LinearLayout priceItem = (LinearLayout)inflater.inflate(R.layout.price_item, priceContainer, false);
				((TextView)priceItem.findViewById(R.id.price_item_name)).setText(accessory.name.toUpperCase(Locale.ENGLISH));
				priceContainer.addView(priceItem);
			}


			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)SwipeActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			leftArea = view.findViewById(R.id.slideshow_left_area);
			rightArea = view.findViewById(R.id.slideshow_right_area);

			// Each tap area gets half the screen width, e.g. 540 pixels on a 1080-pixel-wide
			// display.
			leftArea.getLayoutParams().width = metrics.widthPixels/2;
			rightArea.getLayoutParams().width = metrics.widthPixels/2;

			leftArea.setLayoutParams(leftArea.getLayoutParams());
			rightArea.setLayoutParams(rightArea.getLayoutParams());

			leftArea.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					Debug.log("prev");
					slideshowPrev();
				}
			});

			rightArea.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					Debug.log("next");
					slideshowNext();
				}
			});			

			// Snapshot of the swatches in child order; onSlideshowSelect and the shop button index
			// it by slide position.
			colorList = new ControlColorItem[colorContainer.getChildCount()];
			for(int i = 0; i < colorContainer.getChildCount(); ++i) {
				colorList[i] = (ControlColorItem)colorContainer.getChildAt(i);
			}

		}

		// convert linkedlist of images into array of bitmap
		Bitmap galleryArray[] = new Bitmap[galleryImages.size()];
		galleryImages.toArray(galleryArray);
		
		// create and add a slideshow adapter
		try {
			// An IllegalStateException while setting up adapter or pager is logged, and the code
			// below still runs.
			final LinearLayout slideshowContainer = (LinearLayout)view.findViewById(R.id.slideshow_container);
			// A kept adapter only receives the new bitmaps; a kept pager is detached, given the
			// adapter again and re-added.
			if(adapter == null) {
				adapter = new SlideshowAdapter(getChildFragmentManager(), galleryArray);
			}
			else {
				adapter.setNewResources(galleryArray);
	
			}
			if(pager != null) {
				Debug.log("pager not null, remove view");
				slideshowContainer.removeView(pager);
				pager.setAdapter(adapter);
				slideshowContainer.addView(pager);
				pager.refreshDrawableState();
			}
			else {
				pager = (SlideshowPager)inflater.inflate(R.layout.slideshow, slideshowContainer, false);
				pager.setScrollDurationFactor(2.5);
				pager.setAdapter(adapter);
				slideshowContainer.addView(pager);
				pager.refreshDrawableState();
			}
			
			adapter.notifyDataSetChanged();
		} catch (IllegalStateException e) {
			Debug.log("AccessoryFragment IllegalStateException: " + e.getMessage());
			e.printStackTrace();
		}
		
		// Starts on the first slide: hides the previous area, enlarges the first swatch and shows
		// its name.
		onSlideshowSelect(0);

		final LinearLayout slideshowContainer = (LinearLayout)view.findViewById(R.id.slideshow_container);
		

		// Posted so it runs after layout, when the palette's measured width is available.
		slideshowContainer.post(new Runnable(){
			
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)slideshowContainer.getLayoutParams();
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)SwipeActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;

				// isAdded guards getResources, which needs an attached fragment. In landscape the
				// palette width and four times the container's left padding are subtracted, e.g.
				// 1920 - 300 - 4*20 = 1540.
				if(isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape case
					LinearLayout colorPalette = (LinearLayout)getView().findViewById(R.id.colors_palette_container);
					width -= colorPalette.getWidth();
					LinearLayout landContainer = (LinearLayout) getView().findViewById(R.id.landscape_container);
					width -= landContainer.getPaddingLeft()*4;
				}
				 
				// Height keeps a 274:370 ratio to width in integer arithmetic, e.g. 740 gives
				// 740*274/370 = 548. The tap areas get the same height so they cover the whole
				// slide.
				int calcHeight = width * 274/370;
				layoutParams.height = calcHeight;
				slideshowContainer.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)leftArea.getLayoutParams();
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)rightArea.getLayoutParams();
				
				leftParams.height = calcHeight;
				rightParams.height = calcHeight;
				
				leftArea.setLayoutParams(leftParams);
				rightArea.setLayoutParams(rightParams);				
			}
		});
	}
	
	
	/**
	 * The position returned by the pager goes to onSlideshowSelect, where a negative one falls
	 * back to the pager's current item.
	 */
	public void slideshowPrev() {
		if(pager != null)
			onSlideshowSelect(pager.prev());
	}

	public void slideshowNext() {
		if(pager != null)
			onSlideshowSelect(pager.next());
	}

	public void slideshowSelect(int position) {
		if(pager != null)
			onSlideshowSelect(pager.setPosition(position));
	}

	/**
	 * Needs pager, adapter, both tap areas and colorList set, so drawSlideshow must have run. With
	 * 3 slides, position 0 hides only the previous area, 1 shows both and 2 hides only the next
	 * area; with one slide or none both are hidden.
	 */
	public void onSlideshowSelect(int position) {
		if(position < 0)
			position = pager.getCurrentItem();
		
		if(adapter.getCount() <= 1) {
			leftArea.setAlpha(0);
			rightArea.setAlpha(0);
		} else if(position == 0) {
			leftArea.setAlpha(0);
			rightArea.setAlpha(1);
		} else if(position == adapter.getCount()-1) {
			leftArea.setAlpha(1);
			rightArea.setAlpha(0);
		} else {
			leftArea.setAlpha(1);
			rightArea.setAlpha(1);
		}
		
		// Only the swatch at the position gets the 72-pixel params. With the thumbnail-only slide
		// colorList is empty and nothing changes.
		for(int i = 0; i < colorList.length; ++i) {
			if(i == position) {
				colorList[i].findViewById(R.id.color_item).setLayoutParams(activeLayout);
			}
			else {
				colorList[i].findViewById(R.id.color_item).setLayoutParams(staticLayout);
			}

		}
		// The name changes only for a position inside colorList; otherwise the text keeps its old
		// value.
		if(colorName != null && position >= 0 && position < colorList.length) {
			colorName.setText(colorList[position].getColorName());
		}
	}

	/**
	 * Swatch tap handler: moves the pager to the swatch's stored position, which matches its slide
	 * index.
	 */
	public class ColorItemListener implements View.OnClickListener {
		public void onClick(View v) {
			if(v instanceof ControlColorItem) {
				ControlColorItem item = (ControlColorItem)v;
				slideshowSelect(item.getPosition());
			}
		}
	}
}
