/*
 * Drives app screens in tests the way a user would: it sets the login token, builds MainActivity
 * and picks a tab, rotates a screen, and acts on list views, sliding tabs and the network state.
 * Because the main looper is paused, nothing that was posted runs until the test advances it, so
 * nearly every step ends with idle(). waitUntil repeats idle() for work whose result arrives later
 * from other threads. All helpers are static and keep no state of their own.
 */
package com.zennelio.appliance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: logs in as LoginActivity does (the token from Login becomes WebService.TokenID),
 * opens MainActivity and one of its tabs, and waits for the app's
 * background tasks by idling the paused main looper until a condition holds.
 */
public final class MainScreenRun {

	private MainScreenRun() {
	}

	public static void login(String name, String password) {
		// Login runs synchronously on the test thread. The parsed answer's data, as text, is
		// stored in the static WebService.TokenID, which ServerTest puts back after each test.
		BaseModel model = new BaseModel(CommonJSONParser.parse(WebService.Login(name, password, "device")));
		WebService.TokenID = model.getData().toString();
	}

	/** MainActivity with its tab {@code index} tapped, once the base data has been stored. */
	public static MainActivity openTab(int index) throws Exception {
		return openTabController(index).get();
	}

	/** The same, as the controller that drives the screen's life cycle (pause, resume). */
	public static ActivityController<MainActivity> openTabController(int index) throws Exception {
		// setup() runs the activity through create, start, resume and visible. The idle after it
		// lets the first posted work and a frame run before a tab is chosen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Robolectric's TabHost keeps the indicators outside the TabWidget: the tap is setCurrentTab.
		((TabHost) controller.get().findViewById(R.id.tabhost)).setCurrentTab(index);
		idle();
		return controller;
	}

	/** Turns the device to landscape (orientation and screen size change) and returns the activity then shown. */
	public static <T extends Activity> T turn(ActivityController<T> controller) {
		// The copy keeps every other setting. Swapping the width and height in dp matches what a
		// real rotation reports.
		Configuration now = controller.get().getResources().getConfiguration(), turned = new Configuration(now);
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.screenWidthDp = now.screenHeightDp;
		turned.screenHeightDp = now.screenWidthDp;
		// configurationChange may recreate the activity, so callers must use the returned
		// instance, not the one they held before.
		return controller.configurationChange(turned).get();
	}

	/** Runs what is due on the main looper, a frame (layout, drawing) included. */
	public static void idle() {
		// Advancing the paused looper's clock by 20 ms runs tasks due now and also delayed
		// messages up to that point, which covers one frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time while idle() only advances the looper's clock. The 20
		// ms sleep gives other threads real time to post their results.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			// A condition that returns null counts as not yet true rather than throwing.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The adapter behind a list that may carry header and footer rows. */
	@SuppressWarnings("unchecked")
	public static <T> T adapter(ListView list) {
		Object a = list.getAdapter();
		// A list with header or footer rows wraps its adapter, so the inner one is unwrapped. The
		// cast to T is unchecked and only fails where the caller uses the result.
		return (T) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** Drags the list down by 300 px and lets go, as a pull-down does. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp. A down at y 10 followed by moves in 50 px steps up to
		// 310 makes the 300 px drag.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 310; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 310, 0));
	}

	/** Scrolls to the end, as the user does before the footer shows, and taps "load more". */
	public static void loadMore(ListView list) {
		// Selecting the last data row (count minus one minus footers) brings the footer on screen
		// before its content is clicked.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		idle();
		list.findViewById(com.example.afinal4listview.R.id.xlistview_footer_content).performClick();
	}

	/** The on-screen row of adapter position {@code position} (the list's header row comes first). */
	public static View row(ListView list, int position) {
		// The child index is the adapter position moved past the headers and back by the first
		// visible position: with one header and the list scrolled to 2, position 3 is child 2.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Taps the on-screen row of adapter position {@code position}. */
	public static void tapRow(ListView list, int position) {
		int p = position + list.getHeaderViewsCount();
		// performItemClick takes the list position including headers, so p is passed, not
		// position.
		list.performItemClick(row(list, position), p, list.getItemIdAtPosition(p));
	}

	/** Taps item {@code position} of a plain list (a pop-up's), on screen. */
	public static void tapItem(ListView list, int position) {
		// Selecting the item first makes sure it has an on-screen child to click.
		list.setSelection(position);
		idle();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/** A flag, set once the screen shows a loading dialog (LoadingFragment) from now on. */
	public static boolean[] watchLoading(FragmentActivity screen) {
		boolean[] shown = { false };
		// Passing false means nested fragments are not watched, only this activity's own manager.
		// The one-element array lets the callback set a flag that the caller reads later.
		screen.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
				shown[0] |= f instanceof LoadingFragment;
			}
		}, false);
		return shown;
	}

	/** Takes the device's network away and gives back the one it took, for {@link #online}. */
	public static NetworkInfo offline(Context context) {
		// The current network is read before it is cleared, so online can later restore that same
		// object.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		online(context, null);
		return network;
	}

	/** Gives the device this network (null: none). */
	public static void online(Context context, NetworkInfo network) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	/** Tab {@code i} of a sliding tab view (tap it to show its page). */
	public static TextView tab(AbSlidingTabView tabs, int i) {
		// Goes through the first child twice to reach the tab strip, then takes its i-th child as
		// the tab.
		return (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(i);
	}
}
