// STAND-IN: the phone (Robolectric plays it); this is the app's start.
package com.solrivex.accessoryshop.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * STAND-IN for the phone, and the app's start: under Robolectric it creates MainActivity against
 * the catalog stand-in, runs the main looper while the app's tasks work, then creates each
 * activity that the app starts, in order, printing what each screen shows and each browser URL.
 * It does the host's part only. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		CatalogServer server = new CatalogServer(CatalogServer.sampleCatalog()).useAsProxy();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			print(main);
			runUntilLoaded();
			for (String request : server.requests) {
				System.out.println("[catalog server] GET " + request);
			}
			print(main);
			openStarted(true);
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper while the app's tasks work, until loading completes (60 s at most). */
	public static void runUntilLoaded() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!Controller.getInstance().isLoadingComplete() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Creates the activities that the app started, in order, as the phone would. A browser intent
	 * is printed; when the app sends the user home, the phone shows the home screen and the app's
	 * other screens stay in the background.
	 */
	public static List<Activity> openStarted(boolean print) throws ClassNotFoundException {
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// the latest comes first
			started.add(0, intent);
		}
		List<Activity> opened = new ArrayList<Activity>();
		for (Intent i : started) {
			if (i.hasCategory(Intent.CATEGORY_HOME)) {
				if (print) System.out.println("[phone] home screen");
				return opened;
			}
		}
		for (Intent i : started) {
			if (i.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, i).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				opened.add(activity);
				if (print) print(activity);
			} else if (print) {
				System.out.println("[browser] " + i.getDataString());
			}
		}
		return opened;
	}

	public static void print(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("=== " + activity.getClass().getSimpleName());
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
		String line = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = "\"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			line = d == null ? "(no image)" : "image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
		} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			line = "page " + ((ViewPager) view).getCurrentItem() + " of " + ((ViewPager) view).getAdapter().getCount();
		}
		if (line != null) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

}
