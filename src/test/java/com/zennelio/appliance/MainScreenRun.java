package com.zennelio.appliance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.robolectric.Robolectric;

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
		BaseModel model = new BaseModel(CommonJSONParser.parse(WebService.Login(name, password, "device")));
		WebService.TokenID = model.getData().toString();
	}

	/** MainActivity with its tab {@code index} tapped, once the base data has been stored. */
	public static MainActivity openTab(int index) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Robolectric's TabHost keeps the indicators outside the TabWidget: the tap is setCurrentTab.
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
		idle();
		return main;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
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
}
