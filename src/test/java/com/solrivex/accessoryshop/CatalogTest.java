/*
 * Robolectric tests of catalog loading, built on the base class's start and restart and on a stub
 * server that logs each request path. Each test reads the parsed XmlFile from the Controller
 * singleton and checks which entries survive, how a device's own values override the inventory's,
 * the derived lists, when the stored file is kept or fetched again, the offline and failed paths,
 * and the image cache. Tests that change the JVM-wide default locale restore it in a finally
 * block, so later tests see the usual locale.
 */
package com.solrivex.accessoryshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.Device;
import com.solrivex.accessoryshop.stubs.AppHost;
import com.solrivex.accessoryshop.stubs.CatalogServer;
import com.solrivex.accessoryshop.tasks.DownloadXmlTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The catalog's parse, update check and image cache. */
public class CatalogTest extends ShopTestBase {

	/**
	 * Catalog path on the stub server. Request-log entries are compared against it, either alone
	 * for a full download or followed by a byte range for a check.
	 */
	private static final String INVENTORY = "/data/inventory103.xml";

	/**
	 * Joins the codes with single spaces and trims the last one, so FC01 and CC02 give "FC01 CC02"
	 * and an empty list gives "".
	 */
	private static String codes(List<Accessory> accessories) {
		StringBuilder codes = new StringBuilder();
		for (Accessory accessory : accessories) {
			codes.append(accessory.code).append(' ');
		}
		return codes.toString().trim();
	}

	/**
	 * Clears the shadow connectivity manager's active network for the rest of the test, so
	 * anything that looks for a network before downloading finds none.
	 */
	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void invalidEntriesAreDropped() throws Exception {
		start();
		XmlFile xml = Controller.getInstance().getXml();
		// colour 4 has a bad hex; HS04 has no English description; Lightning has no English text;
		// Nova 4 and an accessory of Nova 6 have no id
		assertEquals("#CC0000", xml.getColors().get(1).hex);
		// The second kept colour's hex is read, so both the count and the order of the survivors
		// are checked.
		assertEquals(3, xml.getColors().size());
		// In the default English locale HS04 is dropped, leaving the other three in catalog order.
		assertEquals("FC01 CC02 SC03", codes(xml.getAccessories()));
		assertEquals(2, xml.getAccessories().get(0).colors.length);
		assertEquals(1, xml.getAccessories().get(1).compatibilities.length);
		// The third accessory's colours are null, not an empty array.
		assertNull(xml.getAccessories().get(2).colors);
		assertEquals(3, xml.getDevices().size());
		// The second device keeps two accessories once the one without an id is dropped.
		assertEquals(2, xml.getDevices().get(1).accessories.size());
	}

	@Test
	public void deviceValuesOverTheInventorys() throws Exception {
		start();
		XmlFile xml = Controller.getInstance().getXml();
		Accessory inventory = xml.getAccessories().get(0);
		Device nova5 = xml.getDevices().get(0);
		Accessory own = nova5.accessories.get(0);
		assertEquals("FC01 CC02", codes(nova5.accessories));
		assertTrue(own.thumb.link.href.endsWith("flipcover_nova5_thumb.png"));
		assertEquals(1, own.colors.length);
		assertEquals("Red", own.colors[0].name);
		assertEquals("24.00", own.colors[0].pricelist[0].value);
		assertEquals("[lang]/flip-cover-nova5-red", own.colors[0].web_link.href);
		// no gallery of its own: the inventory colour's
		assertEquals(inventory.colors[1].gallery, own.colors[0].gallery);
		// assertSame checks that when a device gives no colours, its accessory shares the
		// inventory's very colour array.
		assertSame(inventory.colors, xml.getDevices().get(1).accessories.get(0).colors);
		assertSame(xml.getAccessories().get(1).colors, nova5.accessories.get(1).colors);
	}

	@Test
	public void derivedListsFollowCategoryAndUniversal() throws Exception {
		start();
		XmlFile xml = Controller.getInstance().getXml();
		// "Smartphone" counts as smartphone
		assertEquals(2, xml.getSmartphoneDevices().size());
		assertEquals("Tab 10", xml.getTabletDevices().get(0).name);
		assertEquals(1, xml.getTabletDevices().size());
		assertEquals("CC02 SC03", codes(xml.getUniversalAccessories()));
	}

	@Test
	public void italianGetsItalianTextsAndEuroPrices() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.ITALIAN);
		try {
			Activity swipe = start().get(0);
			assertEquals("FC01 CC02 SC03 HS04", codes(Controller.getInstance().getXml().getAccessories()));
			// The first row of the opening list is the car charger, whose page shows the Italian
			// price and description.
			tapRow(swipe, 0);
			LinearLayout prices = (LinearLayout) page(swipe).getView().findViewById(R.id.price_container);
			assertEquals("12,50 Euro", ((TextView) prices.getChildAt(0).findViewById(R.id.price_item_value)).getText().toString());
			assertEquals("Caricabatterie da auto, 12 V", Controller.getInstance().getAccessory().description);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void sameServerDateKeepsTheStoredFile() throws Exception {
		start();
		File stored = new File(main.getFilesDir(), "inventory.xml");
		stored.setLastModified(1000);
		restart();
		assertEquals(Arrays.asList(INVENTORY + " bytes=0-91"), server.requests);
		assertEquals(1000, stored.lastModified());
		assertEquals(3, Controller.getInstance().getXml().getAccessories().size());
	}

	@Test
	public void newerServerDateDownloadsAgain() throws Exception {
		start();
		File stored = new File(main.getFilesDir(), "inventory.xml");
		// The stored file's content is replaced and the stored "update" time is set, so that after
		// restart the check is followed by a full download and the file's length matches the
		// sample's again.
		Files.write(stored.toPath(), "old".getBytes());
		main.getPreferences(Context.MODE_PRIVATE).edit().putLong("update", XmlFile.parseIDate("2026-11-01 10:00").getTime()).commit();
		restart();
		assertEquals(Arrays.asList(INVENTORY + " bytes=0-91", INVENTORY), server.requests);
		assertEquals(new File(CatalogServer.sampleCatalog(), "data/inventory103.xml").length(), stored.length());
	}

	@Test
	public void noNetworkLoadsTheStoredFile() throws Exception {
		// A first online start leaves a stored file. Offline, restart makes no request, loads that
		// file and still opens both activities.
		start();
		noNetwork();
		List<Activity> opened = restart();
		assertTrue(server.requests.isEmpty());
		assertEquals(3, Controller.getInstance().getXml().getAccessories().size());
		assertEquals(2, opened.size());
	}

	@Test
	public void noStoredFileAndNoNetworkToastsAndGoesHome() throws Exception {
		// With neither a stored file nor a network there is no catalog; the app shows the download
		// error toast and then asks for the home screen.
		noNetwork();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.runUntilLoaded();
		assertNull(Controller.getInstance().getXml());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error occurs during the catalog's download."));
		Intent last = shadowOf(main).getNextStartedActivity();
		assertTrue(last.hasCategory(Intent.CATEGORY_HOME));
		// the loading screen task ends 2 s after its start: let it end within this test
		Thread.sleep(2500);
		// Runs the main-looper work posted while the thread slept.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cachedImagesAreNotFetchedAgainAndUnusedOnesDeleted() throws Exception {
		start();
		File imgs = new File(main.getFilesDir(), "imgs");
		int stored = imgs.listFiles().length;
		File unused = new File(imgs, "p12345.png");
		Files.write(unused.toPath(), "x".getBytes());
		restart();
		assertEquals(Arrays.asList(INVENTORY + " bytes=0-91"), server.requests);
		assertFalse(unused.exists());
		assertEquals(stored, imgs.listFiles().length);
	}

	/** Serves this inventory, made from the sample's by the replacements (regex, replacement...), and no images. */
	private void serveInventory(String... replacements) throws Exception {
		// The running server is stopped before a modified copy of the sample is served from a
		// temporary directory.
		server.stop();
		File catalog = Files.createTempDirectory("catalog").toFile();
		new File(catalog, "data").mkdir();
		String xml = new String(Files.readAllBytes(new File(CatalogServer.sampleCatalog(), "data/inventory103.xml").toPath()), "UTF-8");
		// Arguments are read in pairs, each a regex and its replacement, applied in order to the
		// whole file.
		for (int i = 0; i < replacements.length; i += 2) {
			xml = xml.replaceAll(replacements[i], replacements[i + 1]);
		}
		Files.write(new File(catalog, "data/inventory103.xml").toPath(), xml.getBytes("UTF-8"));
		// The new server replaces the field, so the tests' later requests and request log use it.
		server = new CatalogServer(catalog).useAsProxy();
	}

	@Test
	public void optionalPartsMissingStillLoad() throws Exception {
		// no langs; Tab 10 without codes and accessories
		serveInventory("(?s)<langs>.*</langs>", "", "<codes><code>TB10</code></codes>", "", "(?s)(<category>tablet</category>.*?)<accessories>.*?</accessories>", "$1");
		// The catalog still loads with parts missing, and both activities open.
		List<Activity> opened = start();
		XmlFile xml = Controller.getInstance().getXml();
		// A catalog without langs gives null, not an empty array.
		assertNull(xml.getLangs());
		assertEquals(3, xml.getDevices().size());
		// The tablet without accessories gets an empty list, not null.
		assertTrue(xml.getDevices().get(2).accessories.isEmpty());
		assertEquals(2, opened.size());
	}

	@Test
	public void languageNamesShorterThanThreeLettersLoad() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.CHINESE);
		try {
			List<Activity> opened = start();
			// no description in Chinese: no accessory, and the catalog's first language
			assertTrue(Controller.getInstance().getXml().getAccessories().isEmpty());
			// With no language match the first language of the catalog, "eng", is chosen.
			assertEquals("eng", Controller.getInstance().getLang().acronym);
			assertEquals(2, opened.size());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void catalogWithUserAndPasswordIsDownloaded() throws Exception {
		start();
		server.requests.clear();
		// The task is run directly with a URL, a user and a password. It returns "unnecessary"
		// after just the ranged check, because the stored file is current.
		DownloadXmlTask task = new DownloadXmlTask();
		task.execute(new String[][] {{"http://catalog.example" + INVENTORY, "shop", "secret"}});
		assertEquals("unnecessary", task.get(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList(INVENTORY + " bytes=0-91"), server.requests);
		// then the stored file is loaded, as after any check: let it end within this test
		for (int i = 0; i < 200 && !Controller.getInstance().isXmlLoadComplete(); i++) {
			settle();
			Thread.sleep(20);
		}
	}

	@Test
	public void imageTasksCanShareAPooledThread() throws Exception {
		start();
		server.requests.clear();
		ExecutorService pool = Executors.newSingleThreadExecutor();
		// All AsyncTasks now run on this one pooled thread, so the two image tasks run one after
		// the other on it.
		ShadowPausedAsyncTask.overrideExecutor(pool);
		Controller.getInstance().runDownloadImageTask();
		Controller.getInstance().runDownloadImageTask();
		pool.shutdown();
		// Shutting down and then awaiting lets both queued tasks finish within 30 s; together they
		// log 62 requests.
		assertTrue(pool.awaitTermination(30, TimeUnit.SECONDS));
		assertEquals(62, server.requests.size());
	}

	@Test
	public void missingImagesLeaveTheButtonsEmpty() throws Exception {
		// With no replacements the same inventory is served, but with no images: the image folder
		// stays empty and the smartphone button shows no image.
		serveInventory();
		mainView(start());
		assertEquals(0, new File(main.getFilesDir(), "imgs").listFiles().length);
		assertFalse(hasImage(main.findViewById(R.id.SmartphoneButton)));
	}
}
