/*
 * Runs two flows against the stub server. The first uses the registration screen to check the
 * shared base-screen behaviour: the title bar, the back button, the offline banner with its
 * Settings link, and the load-state views. The second checks that a rejected token sends the user
 * back to login and clears the saved login flag. It also checks that a call without membership
 * opens a member dialog whose button dials the contact number.
 */
package com.zennelio.appliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BasicScreensTest extends ServerTest {

	/**
	 * Returns the view's own visibility constant, so a VISIBLE view under a hidden parent still
	 * reads VISIBLE.
	 */
	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void aScreenHasItsTitleBarContentNetworkBannerAndLoadStates() {
		ActivityController<RegisteredActivity> controller = Robolectric.buildActivity(RegisteredActivity.class).setup();
		RegisteredActivity screen = controller.get();
		assertEquals("用户注册", screen.getTitleBar().getTitleTextButton().getText().toString());
		assertEquals("< 返回", ((TextView) screen.mLeftView).getText().toString());
		assertTrue(screen.findViewById(R.id.phone_number_edit).isShown());

		// The content layout is taken from the window root so it can be checked directly after the
		// load states hide it.
		View content = screen.findViewById(R.id.phone_number_edit).getRootView().findViewById(R.id.content_layout);
		// The active network is kept so the same one can be restored later.
		NetworkInfo online = MainScreenRun.offline(screen);
		// Offline, checkNetWork returns false, and idling lets the banner's posted update run.
		assertFalse(screen.checkNetWork(screen));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, shown(content.getRootView(), R.id.net_failed_lay));
		assertFalse(screen.findViewById(R.id.phone_number_edit).isShown());
		screen.findViewById(R.id.net_failed_lay).performClick();
		// Tapping the banner must open the system Settings screen.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		// back online and returned from Settings, the banner goes and the content shows again
		controller.pause().stop();
		MainScreenRun.online(screen, online);
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, shown(content.getRootView(), R.id.net_failed_lay));
		assertTrue(screen.findViewById(R.id.phone_number_edit).isShown());

		// Each load state changes which of the content, no-value and failed views show: NOVALUE
		// hides the content, FAILED shows the failed view without the no-value one, and SUNCCESS
		// brings the content back and hides the failed layout.
		screen.setContentLayByLoadState(BasicAbActivity.LOADING_NOVALUE);
		assertEquals(View.GONE, content.getVisibility());
		assertTrue(screen.findViewById(R.id.loading_novalue).isShown());
		screen.setContentLayByLoadState(BasicAbActivity.LOADING_FAILED);
		assertTrue(screen.findViewById(R.id.content_load_failed).isShown());
		assertFalse(screen.findViewById(R.id.content_no_value).isShown());
		screen.setContentLayByLoadState(BasicAbActivity.LOADING_SUNCCESS);
		assertTrue(screen.findViewById(R.id.phone_number_edit).isShown());
		assertFalse(screen.findViewById(R.id.content_failed_lay).isShown());

		screen.mLeftView.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aLostLoginReopensLoginAndMissingRightsOfferTheContactNumber() throws Exception {
		ZCapplianceApplication app = ZCapplianceApplication.getInstance();
		// The login flag is set to true first so the test can see it cleared.
		app.getAbSharedPreferences().edit().putBoolean("is_login_system_key", true).commit();
		// With this token, the submit must lead back to LoginActivity and clear the flag, as
		// asserted below.
		WebService.TokenID = "expired";
		RegisPwdSettingActivity pwd = Robolectric.buildActivity(RegisPwdSettingActivity.class,
				new Intent().putExtra("PHONENUMBER", "13800000002")).setup().get();
		((EditText) pwd.findViewById(R.id.password)).setText("abc123");
		((EditText) pwd.findViewById(R.id.password_confirm)).setText("abc123");
		pwd.findViewById(R.id.confirm).performClick();
		// waitUntil idles the looper until the screen finishes, which covers a result that arrives
		// from another thread.
		MainScreenRun.waitUntil(pwd::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// The default of true makes this assertion fail if the key were removed rather than set to
		// false.
		assertFalse(app.getAbSharedPreferences().getBoolean("is_login_system_key", true));

		// The seed users are unpaid, so after this login the detail call must start the member
		// dialog, which is read below.
		MainScreenRun.login("guest", "654321");
		WebService.ProjectPointGetDetail(1);
		Intent member = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The dialog is built from the intent the app started, so it gets the same extras.
		ActivityCommonDialog dialog = Robolectric.buildActivity(ActivityCommonDialog.class, member).setup().get();
		assertEquals("会员提醒", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("联系示例客服", ((TextView) dialog.findViewById(R.id.btn_confirmation)).getText().toString());
		dialog.findViewById(R.id.btn_confirmation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + dialog.getString(R.string.contact_phone_number), call.getDataString());
		// After dialling, the dialog must finish and clear both the static showing flag and the
		// handler.
		assertTrue(dialog.isFinishing());
		assertFalse(ZCapplianceApplication.isShowingDialog);
		assertNull(ActivityCommonDialog.mhHandler);
	}
}
