/*
 * Checks two Utils helpers, with the local stub server started once for the class: a plain HTTP
 * GET of a text file, and a running-time window that wraps past midnight.
 */
package com.qualevel.beacon.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennelio.appliance.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void requestByHttpGet() throws Exception {
		assertEquals("补充说明：开标时间以平台公告为准。\n",
				Utils.requestByHttpGet("http://service.example/files/att/notes.txt"));
		// A file the server does not have yields null, not an empty string or an exception.
		assertNull(Utils.requestByHttpGet("http://service.example/files/att/none.txt"));
	}

	@Test
	public void isRunningTimeAcrossMidnight() {
		// from 23:59 over midnight to 23:58: every minute of the day
		assertTrue(Utils.isRunningTime(23 * 3600 + 59 * 60, 23 * 3600 + 58 * 60));
	}
}
