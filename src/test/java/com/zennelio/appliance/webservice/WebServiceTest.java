package com.zennelio.appliance.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebServiceTest extends ServerTest {

	private static BaseModel login(String name, String password) {
		return new BaseModel(CommonJSONParser.parse(WebService.Login(name, password, "device")));
	}

	@Test
	public void loginReachesTheServerThroughTheSoapTransportAndComesBackAsABaseModel() {
		BaseModel wrong = login("test", "wrong");
		assertEquals("-1", wrong.getRet());
		assertEquals("用户名或密码错误", wrong.getMsg());

		BaseModel model = login("test", "123456");
		assertEquals("1", model.getRet());
		assertEquals(32, model.getData().toString().length());
	}

	@Test
	public void aLostLoginOpensLoginAndMissingRightsOpenTheMemberDialog() {
		ZCapplianceApplication app = ZCapplianceApplication.getInstance();
		app.getAbSharedPreferences().edit().putBoolean("is_login_system_key", true).commit();
		WebService.TokenID = "no-such-token";
		WebService.UserInfoGet();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.getAbSharedPreferences().getBoolean("is_login_system_key", true));

		WebService.TokenID = login("guest", "654321").getData().toString();
		BaseModel rights = new BaseModel(CommonJSONParser.parse(WebService.ProjectPointGetDetail(1)));
		assertEquals("-3", rights.getRet());
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityCommonDialog.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("create_tel_handel", false));
	}
}
