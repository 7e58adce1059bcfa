/*
 * Robolectric tests of the Controller's filter chain and of SwipeActivity's pager under taps, back
 * presses and a rotation, each starting from the base class's start. The filter setters return the
 * Controller, so one chain sets several filters on the singleton and then reads the result.
 */
package com.solrivex.accessoryshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrivex.accessoryshop.fragments.AccessoryFragment;
import com.solrivex.accessoryshop.fragments.DeviceListFragment;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The filters, the pager's pages and the accessory page's branches. */
public class NavigationTest extends ShopTestBase {

	/**
	 * Builds a new row from the current page's list adapter, passing no recycled view, and reads
	 * its name text.
	 */
	private static String row(Activity swipe, int i) {
		ListView list = list(page(swipe));
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void filtersNarrowDevicesAndAccessories() throws Exception {
		start();
		// Once the filters are reset, all three accessories are listed.
		Controller c = Controller.getInstance().resetFilters();
		assertEquals(3, c.getAccessoryList().size());
		// "universal" lists every device, and "TABLET" still finds the single tablet, so the
		// category is matched regardless of case.
		assertEquals(3, c.setCategoryFilter("universal").getDeviceList().size());
		assertEquals(1, c.setCategoryFilter("TABLET").getDeviceList().size());
		// a device is looked up within the category
		assertNull(c.setDeviceFilter("Nova 5").getDevice());
		assertEquals("Nova 5", c.setCategoryFilter("smartphone").setDeviceFilter("Nova 5").getDevice().name);
		assertEquals(2, c.getAccessoryList().size());
		// The accessory filter finds an accessory by its description or by its code.
		assertEquals("CC02", c.setAccessoryFilter("Car charger").getAccessory().code);
		assertEquals("FC01", c.setAccessoryFilter("FC01").getAccessory().code);
		assertFalse(c.universalFilter());
		// The universal filter lists two accessories and leaves no accessory selected.
		assertTrue(c.setUniversalFilter().universalFilter());
		assertEquals(2, c.getAccessoryList().size());
		assertNull(c.getAccessory());
	}

	@Test
	public void yourDeviceNeedsTheCodeAndTheLanguage() throws Exception {
		// The model is recognised as the user's device, but under German the category stays
		// universal and the pager has one page.
		ShadowBuild.setModel("xnova5");
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMAN);
		try {
			Activity swipe = start().get(0);
			assertTrue(Controller.getInstance().isAlcatelDevice());
			assertEquals("universal", Controller.getInstance().getCategoryFilter());
			assertEquals(1, pager(swipe).getAdapter().getCount());
		} finally {
			Locale.setDefault(before);
		}
		// After the locale is restored, setYDFilter selects the smartphone category and Nova 5.
		Controller.getInstance().setYDFilter();
		assertEquals("smartphone", Controller.getInstance().getCategoryFilter());
		assertEquals("Nova 5", Controller.getInstance().getDevice().name);
		ShadowBuild.setModel("Other");
		assertFalse(Controller.getInstance().isAlcatelDevice());
	}

	@Test
	public void anotherDeviceReplacesThePagesAfterTheList() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		tapRow(swipe, 0);
		tapRow(swipe, 0);
		swipe.onBackPressed();
		swipe.onBackPressed();
		tapRow(swipe, 1);
		swipe.onBackPressed();
		ViewPager pager = pager(swipe);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(page(swipe) instanceof DeviceListFragment);
		pager.setCurrentItem(1);
		assertEquals("SCREEN CLEANER", row(swipe, 1));
	}

	@Test
	public void universalAccessoryWithoutColoursOpensTheBaseShop() throws Exception {
		// The opening universal list has no device title. The screen cleaner has no colour
		// swatches, its price row is named after the accessory, and the shop button opens the
		// shop's base address.
		Activity swipe = start().get(0);
		assertNull(page(swipe).getView().findViewById(R.id.title_container));
		assertEquals("SCREEN CLEANER", row(swipe, 1));
		tapRow(swipe, 1);
		View page = page(swipe).getView();
		assertEquals(0, ((LinearLayout) page.findViewById(R.id.colors_palette_container)).getChildCount());
		LinearLayout prices = (LinearLayout) page.findViewById(R.id.price_container);
		assertEquals("SCREEN CLEANER", ((TextView) prices.getChildAt(0).findViewById(R.id.price_item_name)).getText().toString());
		page.findViewById(R.id.go_to_shop_button).performClick();
		assertEquals("http://shop.example/", shadowOf(swipe).getNextStartedActivity().getDataString());
	}

	@Test
	public void accessoryPageRedrawsOnRotation() throws Exception {
		// After the gallery moves on one image, a configuration change redraws the page. The
		// redrawn view has one swatch, one compatibility row, "White" as the colour name and one
		// gallery page.
		Activity swipe = start().get(0);
		tapRow(swipe, 0);
		AccessoryFragment accessory = (AccessoryFragment) page(swipe);
		View page = accessory.getView();
		page.findViewById(R.id.slideshow_right_area).performClick();
		accessory.onConfigurationChanged(swipe.getResources().getConfiguration());
		settle();
		View redrawn = accessory.getView();
		assertEquals(1, ((LinearLayout) redrawn.findViewById(R.id.colors_palette_container)).getChildCount());
		assertEquals(1, ((LinearLayout) redrawn.findViewById(R.id.compatibility_container)).getChildCount());
		assertEquals("White", ((TextView) redrawn.findViewById(R.id.colors_name)).getText().toString());
		assertEquals(1, ((ViewGroup) redrawn.findViewById(R.id.slideshow_pager)).getChildCount());
	}
}
