package org.apache.commons.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennelio.appliance.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void requestPostsAndGets() throws Exception {
		String version = new WebUtil("http://releaseserver.example:80/AppWebAPI/", 5000, "POST", "UTF-8")
				.request("versionNum=1.0&systemType=0", null, false);
		assertTrue(version, version.contains("\"VersionNum\":\"1.1\"") && version.contains("\"IsUpdate\":true"));
		String text = new WebUtil("http://service.example/files/att/notes.txt", 5000, "get", null).request(null, null, true);
		assertEquals("补充说明：开标时间以平台公告为准。\n", text);
	}
}
