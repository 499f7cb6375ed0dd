/*
 * Exercises the 更多 tab against the test server. openMore logs in, opens the tab and waits until
 * push_button3 carries a tag, so each test starts with switches that already hold the loaded
 * settings. userInfo reads the account back through WebService.UserInfoGet on every call, which
 * lets tests poll for what the app sent, and open taps a row and builds the screen from the Intent
 * the shadow records. The tests cover the push switches, member info, the version check, support
 * and about, and logout.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.view.View;

import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.MoreAboutActivity;
import com.zennelio.appliance.activity.MoreSupportActivity;
import com.zennelio.appliance.activity.MoreUserInfoActivity;
import com.zennelio.appliance.activity.MoreVersionActivity;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.service.DownloadService;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MoreFragmentTest extends ServerTest {
	private MainActivity main;
	private View page;

	/** Logs in and opens the main screen's fifth tab, "更多". */
	@Before
	public void openMore() throws Exception {
		MainScreenRun.login("test", "123456");
		main = MainScreenRun.openTab(4);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tabMore") != null);
		page = main.getSupportFragmentManager().findFragmentByTag("tabMore").getView();
		waitUntil(() -> page.findViewById(R.id.push_button3).getTag() != null);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> userInfo() {
		// Parses the server's user-info JSON with CommonJSONParser and returns BaseModel's data as
		// a map; every call asks the server again, so polling it always sees fresh values.
		return (Map<String, Object>) new BaseModel(CommonJSONParser.parse(WebService.UserInfoGet())).getData();
	}

	@Test
	public void theSwitchesShowAndSendThePushSettings() throws Exception {
		// Each switch's tag holds its state as a Boolean: switches 1 and 2 start on and switch 3
		// starts off.
		assertEquals(Boolean.TRUE, page.findViewById(R.id.push_button1).getTag());
		assertEquals(Boolean.TRUE, page.findViewById(R.id.push_button2).getTag());
		assertEquals(Boolean.FALSE, page.findViewById(R.id.push_button3).getTag());
		page.findViewById(R.id.push_button3).performClick();
		// Turning switch 3 on must make IsAlertEvent true, while the other two flags stay true on
		// the server.
		waitUntil(() -> "true".equals(String.valueOf(userInfo().get("IsAlertEvent"))));
		assertEquals("true", String.valueOf(userInfo().get("IsAlertNotice")));
		assertEquals("true", String.valueOf(userInfo().get("IsAlertRss")));
	}

	@Test
	public void aSwitchFlippedBeforeTheSettingsCameSendsTheOthersAsShownOff() throws Exception {
		// While offline, opening the tab again gives a page whose switches never received the
		// settings; the network is restored before the tap so that the update can reach the
		// server.
		NetworkInfo online = MainScreenRun.offline(main);
		View more = MainScreenRun.openTab(4).getSupportFragmentManager().findFragmentByTag("tabMore").getView();
		MainScreenRun.online(main, online);
		more.findViewById(R.id.push_button1).performClick();
		// After the tap on switch 1 of that page, IsAlertRss must become false while IsAlertNotice
		// stays true.
		waitUntil(() -> "false".equals(String.valueOf(userInfo().get("IsAlertRss"))));
		assertEquals("true", String.valueOf(userInfo().get("IsAlertNotice")));
		// PushSetting(true, true, false) sets the server's push settings directly after this test.
		WebService.PushSetting(true, true, false);
	}

	/** Taps a row of the page and starts the screen that it asked for. */
	private <T extends android.app.Activity> T open(int row, Class<T> screen) {
		page.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tap must ask for exactly the expected activity; only then is that activity built
		// from the Intent and set up.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(android.app.Activity screen, int id) {
		// Looks the id up across the whole decor view of the screen, title bar included.
		return MainScreenRun.text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void memberInfoShowsTheTenFieldsOfTheAccount() throws Exception {
		MoreUserInfoActivity info = open(R.id.more_gragment_myinfo, MoreUserInfoActivity.class);
		// Waiting for the login name means the account request has come back before the other
		// fields are compared.
		waitUntil(() -> "test".equals(text(info, R.id.UserLoginName)));
		Map<String, Object> user = userInfo();
		// ids and keys are parallel arrays: view ids[i] must show user field keys[i], and the key
		// is used as the failure message; with UserLoginName they make the ten fields.
		int[] ids = { R.id.UserName, R.id.StartDate, R.id.EndDate, R.id.IsMain, R.id.IsPayUser, R.id.OrgName, R.id.Sex,
				R.id.RoleNames, R.id.LimitAreas };
		String[] keys = { "UserName", "StartDate", "EndDate", "IsMain", "IsPayUser", "OrgName", "Sex", "RoleNames", "LimitAreas" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(keys[i], user.get(keys[i]), text(info, ids[i]));
		}
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersAnOptionalOrMandatoryUpdate() throws Exception {
		MoreVersionActivity version = open(R.id.more_gragment_version, MoreVersionActivity.class);
		assertEquals("当前版本号为1.0", text(version, R.id.more_version_text));
		// Changing versionName on the installed package's PackageInfo changes the version that
		// each tap of confirm checks.
		android.content.pm.PackageInfo installed = shadowOf(version.getPackageManager())
				.getInternalMutablePackageInfo(version.getPackageName());
		// names and answers are parallel: 1.1 gets the up-to-date toast, 1.0 an update dialog with
		// a cancel button, and 0.8 one without it.
		String[] names = { "1.1", "1.0", "0.8" };
		String[] answers = { null, "发现有新版本，是否立即更新？", "发现有新版本，请立即更新！" };
		for (int i = 0; i < names.length; i++) {
			installed.versionName = names[i];
			// The toasts are reset on every pass, so that an up-to-date toast can only come from
			// this tap.
			ShadowToast.reset();
			version.findViewById(R.id.confirm).performClick();
			if (answers[i] == null) {
				waitUntil(() -> "当前版本已经最新".equals(ShadowToast.getTextOfLatestToast()));
				continue;
			}
			waitUntil(() -> version.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment") != null);
			View dialog = version.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment").getView();
			assertEquals(answers[i], MainScreenRun.text(dialog, R.id.text_message));
			// Only the second case, i equal to 1, may offer cancel; the third has no way to
			// decline the update.
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
			dialog.findViewById(R.id.btn_confirmation).performClick();
			waitUntil(() -> version.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment") == null);
			// Confirming closes the dialog and starts DownloadService, whose URL extra must end
			// with the 1.1 package path.
			Intent download = shadowOf(version).getNextStartedService();
			assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
			assertTrue(download.getStringExtra("URL").endsWith("/files/update/ZCappliance_1.1.apk"));
		}
	}

	@Test
	public void supportDialsTheNumberItShowsAndAboutIsAStaticPage() throws Exception {
		MoreSupportActivity support = open(R.id.more_gragment_customer_support, MoreSupportActivity.class);
		// The number is read from the string resource, so the shown text and the call's tel: URI
		// are both checked against it.
		String number = support.getString(R.string.contact_phone_number);
		assertEquals(number, text(support, R.id.more_support_phonenum));
		support.findViewById(R.id.activity_support_call).performClick();
		Intent call = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		MoreAboutActivity about = open(R.id.more_gragment_about, MoreAboutActivity.class);
		assertTrue(about.getTitleBar().getTitleTextButton().getText().toString().startsWith("关于"));
	}

	@Test
	public void logoutAsksThenClearsTheLoginAndNotificationsAndReturnsToLogin() throws Exception {
		SharedPreferences prefs = ZCapplianceApplication.getInstance().getAbSharedPreferences();
		// Both login flags are set true first, so that their clearing by the logout can be seen.
		prefs.edit().putBoolean("is_login_system_key", true).putBoolean("on_login_key", true).commit();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted so that the logout is seen to clear all notifications, leaving
		// the count at 0.
		notifications.notify(7, new Notification());
		page.findViewById(R.id.exit_btn).performClick();
		// The logout dialog is added under a tag that starts with a space, " MoreFragment", and it
		// is looked up with that exact string.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(" MoreFragment") != null);
		View dialog = main.getSupportFragmentManager().findFragmentByTag(" MoreFragment").getView();
		dialog.findViewById(R.id.btn_cancel).performClick();
		// Cancel closes the dialog and leaves the login flag as it was.
		assertTrue(prefs.getBoolean("is_login_system_key", false));
		page.findViewById(R.id.exit_btn).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(" MoreFragment") != null);
		main.getSupportFragmentManager().findFragmentByTag(" MoreFragment").getView().findViewById(R.id.btn_confirmation).performClick();
		// Confirming finishes the main screen, clears both login flags and the notifications, and
		// starts LoginActivity.
		waitUntil(main::isFinishing);
		assertFalse(prefs.getBoolean("is_login_system_key", true));
		assertFalse(prefs.getBoolean("on_login_key", true));
		assertEquals(0, shadowOf(notifications).size());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
