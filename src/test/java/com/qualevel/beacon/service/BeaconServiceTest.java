/*
 * Exercises the beacon service's helpers under Robolectric against the shared test Application:
 * file persistence in the result cache, the location cache's defaults and single listener, the
 * JSON file helpers, the overlay service's view and click, and GPS fix reporting. The tests share
 * the Application's files and system services, so each test cleans up what it writes or registers.
 * It empties results, deletes the file, stops location updates or destroys the service before it
 * ends.
 */
package com.qualevel.beacon.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qualevel.beacon.service.module.GPSLocal;
import com.qualevel.beacon.service.module.LocalCache;
import com.qualevel.beacon.service.module.ResultCache;
import com.qualevel.beacon.service.module.StickyImageService;
import com.qualevel.beacon.service.utils.Utils;
import com.qualevel.beacon.service.vo.ResultRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void resultCacheKeepsRecordsInItsPrivateFileAcrossReads() {
		ResultCache cache = new ResultCache();
		cache.setContext(app);
		ResultRecord r = new ResultRecord();
		r.beaconId = "b1";
		r.lat = "30.5";
		cache.addRecord(r);

		// This second instance gets only the same context and must still read back the record
		// added through the first.
		ResultCache other = new ResultCache();
		other.setContext(app);
		List<ResultRecord> read = other.getResults();
		assertEquals(1, read.size());
		assertEquals("b1", read.get(0).beaconId);
		assertEquals("30.5", read.get(0).lat);
		// The records are kept under this private file name in the app's files directory.
		assertTrue(app.getFileStreamPath("atlasRR.tmp").exists());

		// Emptying through one instance must also clear what the first instance reads.
		other.emptyResults();
		assertTrue(cache.getResults().isEmpty());
	}

	@Test
	public void localCacheAnswersMinusOneForAnUnknownKey() {
		// A key that was never stored returns a pair of "-1" strings, not null or an empty array.
		assertArrayEquals(new String[] {"-1", "-1"}, LocalCache.getInstance().getIScanLocal("nobody"));
	}

	@Test
	public void localCacheKeepsOneLocationListener() {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Setting the context twice on the singleton must still leave exactly one location
		// listener. stopLocal is called afterwards so that listener does not carry over into later
		// tests.
		LocalCache.getInstance().setContext(app);
		LocalCache.getInstance().setContext(app);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		LocalCache.getInstance().stopLocal();
	}

	@Test
	public void utilsSavesFindsLoadsAndDeletesAJsonFile() throws Exception {
		// Loading before any save returns null rather than throwing.
		assertNull(Utils.loadJSONFile(app, "conf.json"));
		Utils.saveJSONFile(app, "conf.json", new JSONObject("{\"名称\":\"值\"}"));
		assertTrue(Utils.isFileExist(app, "conf.json"));
		assertEquals("值", Utils.loadJSONFile(app, "conf.json").getString("名称"));
		Utils.deleteFile(app, "conf.json");
		assertFalse(Utils.isFileExist(app, "conf.json"));
	}

	@Test
	public void stickyImageServiceShowsItsTextAndOpensTestActivity() {
		// Two start commands must still add the overlay only once, which the single-view assertion
		// below checks.
		ServiceController<StickyImageService> controller =
				Robolectric.buildService(StickyImageService.class).create().startCommand(0, 1).startCommand(0, 2);
		ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
				(android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		assertEquals(1, views.size());
		// The overlay's first child is the text view, and clicking it starts the activity.
		TextView text = (TextView) ((ViewGroup) views.get(0)).getChildAt(0);
		assertEquals("Hello", text.getText().toString());

		text.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a service has no calling task, so the intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		controller.destroy();
	}

	@Test
	public void gpsLocalReportsALocationFix() {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The GPS provider is enabled first. A GPSLocal built before any fix reports -1 for
		// latitude.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GPSLocal gps = new GPSLocal(app);
		assertEquals(-1.0, gps.getGeoLat(), 0);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix is delivered through the main looper, which must be idled before the
		// coordinates are read.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The 1e-9 tolerance checks that the exact coordinates pass through unchanged.
		assertEquals(31.23, gps.getGeoLat(), 1e-9);
		assertEquals(121.47, gps.getGeoLng(), 1e-9);
		assertEquals(fix.getLatitude(), gps.getLocation().getLatitude(), 1e-9);
		gps.stopLocation();
	}
}
