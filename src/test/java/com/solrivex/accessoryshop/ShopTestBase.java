package com.solrivex.accessoryshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrivex.accessoryshop.stubs.AppHost;
import com.solrivex.accessoryshop.stubs.CatalogServer;
import com.solrivex.accessoryshop.views.ControlPagerAdapter;
import com.solrivex.accessoryshop.views.ControlViewPager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the phone would, against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected CatalogServer server;
	protected MainActivity main;

	@Before
	public void startServer() throws Exception {
		// the app's singletons outlive a test in Robolectric's sandbox
		ReflectionHelpers.setStaticField(Controller.class, "instance", null);
		// a new thread for each task, as in a new process: DownloadImageTask prepares a Looper on its thread
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
		server = new CatalogServer(CatalogServer.sampleCatalog()).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Creates MainActivity, waits for the loading and opens the activities it starts. */
	protected List<Activity> start() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.runUntilLoaded();
		return AppHost.openStarted(false);
	}

	/** A later run of the app: a new process, with the files and preferences of the last one. */
	protected List<Activity> restart() throws Exception {
		ReflectionHelpers.setStaticField(Controller.class, "instance", null);
		server.requests.clear();
		return start();
	}

	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected static ControlViewPager pager(Activity swipe) {
		return (ControlViewPager) swipe.findViewById(R.id.pager);
	}

	protected static Fragment page(Activity swipe) {
		settle();
		ControlViewPager pager = pager(swipe);
		return ((ControlPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	protected static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.list);
	}

	/** Taps row i of the current page's list. */
	protected static void tapRow(Activity swipe, int i) {
		ListView list = list(page(swipe));
		View row = list.getAdapter().getView(i, null, list);
		row.performClick();
		settle();
	}

	/** ImageView.setImageBitmap(null) still sets a drawable: this tells whether an image shows. */
	protected static boolean hasImage(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
	}

	/** Back on the info screen: the main view with its buttons. */
	protected MainActivity mainView(List<Activity> opened) {
		((InfoActivity) opened.get(1)).back(null);
		return main;
	}

	/** Taps a button of the main view and opens the SwipeActivity that it starts. */
	protected Activity tapMain(int button) throws Exception {
		main.findViewById(button).performClick();
		Activity swipe = AppHost.openStarted(false).get(0);
		settle();
		return swipe;
	}
}
