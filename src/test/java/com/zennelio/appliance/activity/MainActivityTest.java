/*
 * Checks the main screen that a logged-in user reaches: five tabs whose title, right-hand button
 * and fragment change with the tab, rotation keeping the same instance, and back moving the task
 * away. It also checks that the base-data sync fills the area and product type tables and stores
 * the user's rule in cust_share. The remaining tests cover the optional and the mandatory update
 * dialog and the version request. Each test logs in first, then waits for the state that the
 * server's answers produce before checking it.
 */
package com.zennelio.appliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.db.ProductTypeDao;
import com.zennelio.appliance.fragment.ConfirmDialogFragment;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.service.DownloadService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTest {

	@Test
	public void theMainScreenShowsFiveTabsWhoseTitlesAndRightButtonFollowTheTab() throws Exception {
		MainScreenRun.login("test", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.tabhost);
		TextView right = (TextView) main.findViewById(R.id.rightButton);
		assertEquals(5, tabs.getChildCount() - 1);
		// These are parallel arrays indexed by tab position. A null right label means the button
		// must be INVISIBLE, not GONE, for that tab.
		String[] titles = { "即时资讯", "项目分析", "数据助手", "我的", "更多" };
		String[] rights = { "搜索", "搜索", null, "添加事件", null };
		String[] tags = { "tabRealTimeInfoTypes", "tabProjectAnalysis", "tabDataAssistant", "tabUserInfo", "tabMore" };
		for (int i = 0; i < 5; i++) {
			// Robolectric's TabHost keeps the indicators itself: a tap is setCurrentTab
			tabs.setCurrentTab(i);
			// Runs the posted tab switch so the title bar and fragment are updated before the
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[i], main.getTitleBar().getTitleTextButton().getText().toString());
			assertEquals(rights[i] != null ? View.VISIBLE : View.INVISIBLE, right.getVisibility());
			if (rights[i] != null) {
				assertEquals(rights[i], right.getText().toString());
			}
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isAdded());
		}
		// turning the device keeps the screen
		assertSame(main, MainScreenRun.turn(controller));
		// Tab 1's right button is the search action, which must open the project analysis search
		// screen.
		tabs.setCurrentTab(1);
		main.findViewById(R.id.right_action).performClick();
		assertEquals(ProjectAnalysisSeachActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back on the main screen is expected to move the task to the back.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	/**
	 * Joins the area ids of a province's city list with single spaces and trims the trailing one.
	 * A province's own entry comes first with a "--" suffix, so a province with no cities gives
	 * just "11--".
	 */
	private static String ids(ProvinceModel province) {
		StringBuilder ids = new StringBuilder();
		for (CityModel city : province.getCityList()) {
			ids.append(city.getmAreaID()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void baseDataFillsTheAreasAndProductTypesAndKeepsTheUsersRule() throws Exception {
		MainScreenRun.login("test", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences cust = main.getSharedPreferences("cust_share", Context.MODE_PRIVATE);
		// Entries are stored as "name;code". Waiting for the Jiangsu entry shows the rule has been
		// written before the full sets are compared.
		MainScreenRun.waitUntil(() -> cust.getStringSet("customized_select_area_key", new HashSet<String>()).contains("江苏省;32--"));
		assertEquals(new HashSet<>(Arrays.asList("江苏省;32--", "杭州市;3301")),
				cust.getStringSet("customized_select_area_key", null));
		assertEquals(new HashSet<>(Arrays.asList("招标公告;01", "中标公告;02")),
				cust.getStringSet("customized_select_info_type_key", null));
		assertEquals(new HashSet<>(Arrays.asList("药品;1", "医用耗材;2")),
				cust.getStringSet("customized_select_product_type_key", null));

		// Provinces come back in table order: Beijing first with only its whole-province entry,
		// Jiangsu third with that entry and three cities.
		List<ProvinceModel> provinces = new AreaDao(main).getAllProvincesData();
		assertEquals(5, provinces.size());
		assertEquals("北京市", provinces.get(0).getmAreaName());
		assertEquals("11--", ids(provinces.get(0)));
		assertEquals("江苏省", provinces.get(2).getmAreaName());
		assertEquals("32-- 3201 3202 3205", ids(provinces.get(2)));
		assertEquals(5, new ProductTypeDao(main).getAllProductTypeData().size());
		// A non-empty sync time shows that the sync recorded when it ran.
		assertTrue(ZCapplianceApplication.getInstance().getAbSharedPreferences()
				.getString("sync_area_product_time_key", "").length() > 0);
	}

	/**
	 * Waits for the dialog fragment to exist, then runs pending transactions so its dialog and
	 * views are created before callers read them.
	 */
	private static ConfirmDialogFragment updateDialog(MainActivity main) throws Exception {
		MainScreenRun.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment") != null);
		main.getSupportFragmentManager().executePendingTransactions();
		return (ConfirmDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
	}

	/**
	 * Reads a view's text from the dialog's window, so the dialog must already be shown, as
	 * updateDialog ensures.
	 */
	private static String text(ConfirmDialogFragment dialog, int id) {
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void anOptionalUpdateMayWaitAndAMandatoryOneStartsTheDownload() throws Exception {
		MainScreenRun.login("test", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConfirmDialogFragment dialog = updateDialog(main);
		assertEquals("发现有新版本，是否立即更新？", text(dialog, R.id.text_message));
		assertEquals("稍后更新", text(dialog, R.id.btn_cancel));
		dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
		// Runs the dismissal so that isAdded reflects it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());

		// an installed version below the mandatory 1.0 of the stand-in's data
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = updateDialog(main);
		assertEquals("发现有新版本，请立即更新！", text(dialog, R.id.text_message));
		// With the cancel button gone, the mandatory dialog can only be confirmed.
		assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.btn_cancel).getVisibility());
		dialog.getDialog().findViewById(R.id.btn_confirmation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming must start the download service with the package's URL and a target path
		// under the service's APK folder.
		Intent download = shadowOf(main).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://service.example/files/update/ZCappliance_1.1.apk", download.getStringExtra("URL"));
		assertTrue(download.getStringExtra("APK_SDPATH").startsWith(DownloadService.getApkpath()));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void theReleaseServerIsAskedAboutTheInstalledVersion() throws Exception {
		MainScreenRun.login("test", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the check directly with a null second argument. The wait passes once the server log
		// shows version 1.0 and system type 0 being sent and answered with an update.
		ZCapplianceApplication.checkVersionUpdate(main, null);
		MainScreenRun.waitUntil(() -> StubServer.logHas("release {\"versionNum\":\"1.0\",\"systemType\":\"0\"} -> update"));
	}
}
