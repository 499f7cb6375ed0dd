/*
 * Tests WebUtil's HTTP requests against StubServer and its Wi-Fi check under Robolectric. request
 * posts form-encoded parameters to one URL and makes a GET to another. The Wi-Fi test sets up a
 * device whose Wi-Fi radio is on while its active connection is mobile data.
 */
package org.apache.commons.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zennelio.appliance.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void requestPostsAndGets() throws Exception {
		// The method is given here as "POST" and below as "get", so both cases must be accepted;
		// the GET also passes a null charset.
		String version = new WebUtil("http://releaseserver.example:80/AppWebAPI/", 5000, "POST", "UTF-8")
				.request("versionNum=1.0&systemType=0", null, false);
		assertTrue(version, version.contains("\"VersionNum\":\"1.1\"") && version.contains("\"IsUpdate\":true"));
		WebUtil get = new WebUtil("http://service.example/files/att/notes.txt", 5000, "get", null);
		String text = get.request(null, null, true);
		assertEquals("补充说明：开标时间以平台公告为准。\n", text);
		// getRequestUrl is expected to give back the URL exactly as it was passed to the
		// constructor.
		assertEquals("http://service.example/files/att/notes.txt", get.getRequestUrl());
	}

	@Test
	public void wifiSwitchedOnButMobileDataConnected() {
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// isWifi must judge by the type of the active connection, not by whether Wi-Fi is switched
		// on, so it gives false here.
		assertFalse(WebUtil.get().isWifi(app));
	}
}
