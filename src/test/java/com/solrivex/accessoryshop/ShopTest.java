/*
 * End-to-end Robolectric tests from the app's launch: the loading screen, the catalog's download,
 * storage and parse, the image cache, the main screen's buttons, the device and accessory rows,
 * the accessory page, back navigation, the auto-selected device, landscape images, notifications,
 * element equality, drawable lookup by name and debug toasts. Most tests call start, then drive
 * the activities it returns, or the main activity, through the base class's helpers.
 */
package com.solrivex.accessoryshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.AccessoryColor;
import com.solrivex.accessoryshop.elements.InventoryColor;
import com.solrivex.accessoryshop.elements.InventoryElement;
import com.solrivex.accessoryshop.elements.Price;
import com.solrivex.accessoryshop.fragments.AccessoryFragment;
import com.solrivex.accessoryshop.fragments.AccessoryListFragment;
import com.solrivex.accessoryshop.fragments.DeviceListFragment;
import com.solrivex.accessoryshop.fragments.ShopFragment;
import com.solrivex.accessoryshop.stubs.CatalogServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** One short test for each thing the app does, from the start. */
public class ShopTest extends ShopTestBase {

	@Test
	public void startShowsLoadingThenTheUniversalListAndInfo() throws Exception {
		long begin = System.currentTimeMillis();
		// Start takes at least 2 s and ends at 100 %. It opens SwipeActivity and then
		// InfoActivity, whose universal list has two rows.
		List<Activity> opened = start();
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertEquals("Download 100%", ((TextView) main.findViewById(R.id.loading_value)).getText().toString());
		assertEquals(2, opened.size());
		assertTrue(opened.get(0) instanceof SwipeActivity);
		assertTrue(opened.get(1) instanceof InfoActivity);
		assertEquals(2, list(page(opened.get(0))).getAdapter().getCount());
	}

	@Test
	public void catalogIsDownloadedAndStored() throws Exception {
		start();
		// The full catalog request was made, and the stored file has the sample's length.
		assertTrue(server.requests.contains("/data/inventory103.xml"));
		File stored = new File(main.getFilesDir(), "inventory.xml");
		assertEquals(new File(CatalogServer.sampleCatalog(), "data/inventory103.xml").length(), stored.length());
	}

	@Test
	public void catalogIsParsed() throws Exception {
		start();
		XmlFile xml = Controller.getInstance().getXml();
		assertEquals(2, xml.getLangs().length);
		assertEquals(3, xml.getColors().size());
		assertEquals(3, xml.getAccessories().size());
		assertEquals(3, xml.getDevices().size());
		assertEquals("Leather flip cover", xml.getAccessories().get(0).description);
		// The second price of the first accessory's first colour.
		assertEquals("17.50", xml.getAccessories().get(0).colors[0].pricelist[1].value);
	}

	@Test
	public void eachLinkedImageIsStoredOnce() throws Exception {
		start();
		File[] images = new File(main.getFilesDir(), "imgs").listFiles();
		// Every logged request except the catalog's stored exactly one image, named by
		// Controller.code of its URL plus ".png".
		assertEquals(server.requests.size() - 1, images.length);
		assertTrue(new File(main.getFilesDir(), "imgs/" + Controller.code("http://catalog.example/imgs/brand_nova.png") + ".png").exists());
	}

	@Test
	public void mainScreenButtonsOpenTheListsAndTheShop() throws Exception {
		mainView(start());
		Drawable smartphone = ((ImageView) main.findViewById(R.id.SmartphoneButton)).getDrawable();
		// In portrait the smartphone button's drawable is 240 wide. Tapping it sets the smartphone
		// category, and the visit button opens the shop's English address.
		assertEquals(240, smartphone.getIntrinsicWidth());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		assertEquals("smartphone", Controller.getInstance().getCategoryFilter());
		assertTrue(page(swipe) instanceof DeviceListFragment);
		main.onClickVisit(null);
		assertEquals("http://shop.example/en", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void deviceRowOpensThatDevicesAccessories() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		assertEquals(2, list(page(swipe)).getAdapter().getCount());
		// The second row is Nova 6, and the pager moves on to its accessory list on page 1.
		tapRow(swipe, 1);
		assertEquals("Nova 6", Controller.getInstance().getDevice().name);
		assertEquals(1, pager(swipe).getCurrentItem());
		assertTrue(page(swipe) instanceof AccessoryListFragment);
	}

	@Test
	public void accessoryRowOpensItsPage() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		tapRow(swipe, 0);
		// The accessory list's title shows the brand image over two rows, and the first row opens
		// FC01's page.
		View title = page(swipe).getView().findViewById(R.id.title_container);
		assertTrue(hasImage(title.findViewById(R.id.brand)));
		assertEquals(2, list(page(swipe)).getAdapter().getCount());
		tapRow(swipe, 0);
		assertEquals("FC01", Controller.getInstance().getAccessory().code);
		assertTrue(page(swipe) instanceof AccessoryFragment);
	}

	@Test
	public void accessoryPageShowsColoursPricesGalleryAndShop() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		// Nova 6, then its first accessory. The first of its two prices shows "17.50 £".
		tapRow(swipe, 1);
		tapRow(swipe, 0);
		View page = page(swipe).getView();
		assertEquals("Leather flip cover", ((TextView) page.findViewById(R.id.product_description)).getText().toString());
		assertTrue(hasImage(page.findViewById(R.id.accessory_naming)));
		LinearLayout prices = (LinearLayout) page.findViewById(R.id.price_container);
		assertEquals(2, prices.getChildCount());
		assertEquals("17.50 \u00a3", ((TextView) prices.getChildAt(0).findViewById(R.id.price_item_value)).getText().toString());
		TextView colorName = (TextView) page.findViewById(R.id.colors_name);
		assertEquals("Black", colorName.getText().toString());
		// The right tap area moves the gallery on and shows the next colour, Red. The left one
		// goes back, tapping swatch 1 picks Red again, and the shop button opens that colour's
		// link under the English path.
		page.findViewById(R.id.slideshow_right_area).performClick();
		assertEquals("Red", colorName.getText().toString());
		page.findViewById(R.id.slideshow_left_area).performClick();
		((LinearLayout) page.findViewById(R.id.colors_palette_container)).getChildAt(1).performClick();
		assertEquals("Red", colorName.getText().toString());
		page.findViewById(R.id.go_to_shop_button).performClick();
		assertEquals("http://shop.example/en/flip-cover-red", shadowOf(swipe).getNextStartedActivity().getDataString());
	}

	@Test
	public void backMovesOnePageLeftThenLeaves() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		tapRow(swipe, 0);
		tapRow(swipe, 0);
		((SwipeActivity) swipe).redrawAdapter();
		assertEquals(3, pager(swipe).getAdapter().getCount());
		assertTrue(page(swipe) instanceof AccessoryFragment);
		swipe.onBackPressed();
		assertEquals(1, pager(swipe).getCurrentItem());
		swipe.onBackPressed();
		// swiping back to the accessory page finds its gallery
		pager(swipe).setCurrentItem(2);
		assertEquals(1, ((ViewGroup) page(swipe).getView().findViewById(R.id.slideshow_pager)).getChildCount());
		pager(swipe).setCurrentItem(0);
		swipe.onBackPressed();
		assertTrue(swipe.isFinishing());
		((SwipeActivity) swipe).info(null);
		assertEquals(InfoActivity.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void yourDeviceOpensItsAccessoryListDirectly() throws Exception {
		// The model is matched to Nova 5, so the pager opens on its two-row accessory list at page
		// 1.
		ShadowBuild.setModel("XNV5-A");
		Activity swipe = start().get(0);
		assertEquals(1, pager(swipe).getCurrentItem());
		assertEquals("Nova 5", Controller.getInstance().getDevice().name);
		assertEquals(2, list(page(swipe)).getAdapter().getCount());
	}

	@Test
	public void landscapeRedrawsTheMainViewWithLandImages() throws Exception {
		mainView(start());
		// After the land qualifier and the configuration change, the main view is redrawn and the
		// smartphone drawable is 320 wide.
		RuntimeEnvironment.setQualifiers("+land");
		main.onConfigurationChanged(main.getResources().getConfiguration());
		assertEquals(320, ((ImageView) main.findViewById(R.id.SmartphoneButton)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void notificationOpensMainActivity() throws Exception {
		start();
		// Notification 7 carries its title, and its content intent opens MainActivity.
		Controller.getInstance().sendNotification(7, "New accessories", "Have a look");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("New accessories", shadowOf(n).getContentTitle().toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void elementsEqualTheirCopies() throws Exception {
		start();
		Accessory fc = Controller.getInstance().getXml().getAccessories().get(0);
		AccessoryColor ac = fc.colors[0];
		// A copy built from the same fields is equal and perfectly similar, and so are separate
		// colours and prices with equal values.
		AccessoryColor copy = new AccessoryColor(ac.id, ac.name, ac.color, ac.pricelist, ac.web_link, ac.gallery);
		assertEquals(ac, copy);
		assertEquals(InventoryElement.PERFECT_SIMILARITY, ac.similar(copy));
		InventoryColor ic = new InventoryColor(1, "Black", "#000000");
		assertEquals(InventoryElement.PERFECT_SIMILARITY, ic.similar(new InventoryColor(1, "Black", "#000000")));
		assertEquals(new Price("eu", "1.00"), new Price("eu", "1.00"));
		// the same catalog parsed again: equal texts and arrays in other instances, null captions and links
		XmlFile again = Controller.getInstance().getXmlFile("inventory.xml");
		assertTrue(again.load());
		assertEquals(Controller.getInstance().getXml().getDevices(), again.getDevices());
		assertEquals(InventoryElement.PERFECT_SIMILARITY, fc.similar(again.getAccessories().get(0)));
	}

	@Test
	public void drawablesAreFoundByName() throws Exception {
		mainView(start());
		Activity swipe = tapMain(R.id.SmartphoneButton);
		ShopFragment page = (ShopFragment) page(swipe);
		assertEquals(R.drawable.icon_microusb, page.getResourceId("icon_microusb"));
		ShopFragment.ShopResource resource = page.new ShopResource("ic");
		resource.setAccessory("Launcher");
		assertEquals(R.drawable.ic_launcher, resource.getResourceId());
	}

	@Test
	public void debugToastShowsTheText() throws Exception {
		start();
		// With true, the logged text is shown as the latest toast.
		Debug.log("hello", true);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
