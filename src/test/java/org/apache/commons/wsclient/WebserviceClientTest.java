/*
 * Runs WebserviceClient against StubServer's gateway. A client is built from the URL, the service
 * name, the method name, the argument array and the result class, plus the element class when the
 * result is a list. execute sends the call and returns the answer converted to that type. UserInfo
 * and Area are the beans that the answers fill by property name.
 */
package org.apache.commons.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennelio.appliance.StubServer;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebserviceClientTest {

	private static final String URL = "http://service.example/gateway";

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void beanAfterLogin() throws Exception {
		// a null argument travels as NULL_EMPTY; the answer is a plain value, the token
		String token = new WebserviceClient(URL, "AppComm", "Login", new Object[] { "test", "123456", null },
				String.class, null).execute();
		// The token is expected as 32 lowercase hexadecimal digits.
		assertTrue(token, token.matches("[0-9a-f]{32}"));
		// Null arguments are allowed. Called after Login in the same test, it is expected to
		// describe the user that logged in.
		UserInfo info = new WebserviceClient(URL, "AppComm", "UserInfoGet", null, UserInfo.class, null).execute();
		assertEquals("test", info.getUserLoginName());
		assertEquals("否", info.getIsPayUser());
	}

	@Test
	public void argumentsArriveWhole() throws Exception {
		try {
			// The name mixes &, =, + and % with non-ASCII text, all of which change meaning in
			// form or URL encoding. The call fails because there is no such user, but the server
			// log must show the name unchanged inside the JSON argument.
			new WebserviceClient(URL, "AppComm", "Login", new Object[] { "R&D 设备=+%", "1", null }, String.class, null).execute();
			fail("no such user");
		} catch (Exception e) {
			assertTrue(StubServer.logHas("Login {\"UserLoginName\":\"R&D 设备=+%\",\"UserPassword\":\"1\""));
		}
	}

	@Test
	public void list() throws Exception {
		// With List.class as the result type, the element class Area decides what each entry
		// becomes; the third of the five areas is checked.
		List<Area> areas = new WebserviceClient(URL, "AppComm", "AreaGet", null, List.class, Area.class).execute();
		assertEquals(5, areas.size());
		assertEquals("32", areas.get(2).getAreaID());
		assertEquals("江苏省", areas.get(2).getAreaName());
	}

	@Test
	public void plainValue() throws Exception {
		String url = new WebserviceClient(URL, "AppComm", "CheckVersion", new Object[] { "1.0" }, String.class, null)
				.execute();
		assertEquals("http://service.example/files/update/ZCappliance_1.1.apk", url);
	}

	@Test
	public void missingSetting() throws Exception {
		// A client from the no-argument constructor with no service name set must throw with the
		// fixed message checked below when execute is called.
		WebserviceClient client = new WebserviceClient();
		client.setWsUrl(URL);
		client.setWsMethod("AreaGet");
		try {
			client.execute();
			fail("no wsName");
		} catch (Exception e) {
			assertEquals("WebserviceUse参数设置不全，调用失败", e.getMessage());
		}
	}

	public static class UserInfo {
		private String userLoginName;
		private String isPayUser;

		public String getUserLoginName() {
			return userLoginName;
		}

		public void setUserLoginName(String userLoginName) {
			this.userLoginName = userLoginName;
		}

		public String getIsPayUser() {
			return isPayUser;
		}

		public void setIsPayUser(String isPayUser) {
			this.isPayUser = isPayUser;
		}
	}

	public static class Area {
		private String areaID;
		private String areaName;

		public String getAreaID() {
			return areaID;
		}

		public void setAreaID(String areaID) {
			this.areaID = areaID;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
}
