package com.qualevel.beacon.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		assertNull(Utils.requestByHttpGet("http://service.example/files/att/none.txt"));
	}
}
