/*
 * Gives server-backed tests a fresh stub server per class and, after every test, puts back the
 * static values a test may have changed.
 */
package com.zennelio.appliance;

import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.webservice.WebService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the app against the stand-in server (a fresh one per class). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void resetStaticState() {
		// Tests that log in or open a dialog change these statics; without this reset, the next
		// test would inherit those values.
		WebService.TokenID = "testtoenid";
		ZCapplianceApplication.isShowingDialog = false;
	}

}
