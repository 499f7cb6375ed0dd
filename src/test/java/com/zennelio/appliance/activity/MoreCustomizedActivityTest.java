/*
 * Tests the subscription rule editor reached from the main screen's fourth tab: its area, product
 * and information type chips, the pop-ups that add areas and products, deleting and clearing
 * chips, and submitting. Submitting must change both the server's rule and the local cust_share
 * sets. Setup logs in, opens the main screen's subscriptions page and waits for the locally kept
 * rule. It then starts the editor from the intent the bar action produced, while the main screen
 * is paused. The first test resumes that paused screen at the end to check that its list follows
 * the new rule.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.adapter.SubscribeInformationAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.fragment.MinePages;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MoreCustomizedActivityTest extends ServerTest {
	/**
	 * Kept so the main screen can be paused while the editor runs and resumed after submitting.
	 */
	private ActivityController<MainActivity> mainScreen;
	/**
	 * This is the subscriptions page's view, whose list is checked after the main screen resumes.
	 */
	private View subscriptions;
	private MoreCustomizedActivity custom;

	/** Opens "我的" > "我的定制" on the main screen and taps the bar's "定制设置". */
	@Before
	public void openCustomisation() throws Exception {
		MainScreenRun.login("test", "123456");
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		subscriptions = MinePages.open(main, 2).getView();
		// the rule that the main screen keeps locally has come in
		SharedPreferences local = main.getSharedPreferences(MoreCustomizedActivity.cust_share, Context.MODE_PRIVATE);
		// Without this wait the editor could open before the two-area rule arrived and show empty
		// grids.
		waitUntil(() -> local.getStringSet("customized_select_area_key", new TreeSet<String>()).size() == 2);
		main.findViewById(R.id.right_action).performClick();
		// Paused as when another screen comes in front; resuming it later is what makes the
		// subscriptions reload.
		mainScreen.pause();
		custom = Robolectric.buildActivity(MoreCustomizedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Reads typeName from the adapter's items rather than from laid-out views, so it needs no
	 * layout and lists every item in adapter order.
	 */
	private List<String> chips(int grid) {
		ListAdapter adapter = ((GridView) custom.findViewById(grid)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((MoreCustomizedActivity.TypeModel) adapter.getItem(i)).typeName);
		}
		return names;
	}

	/** The grid's item as laid out on the screen. */
	private View chip(int grid, int position) {
		// Lays the grid out first. getChildAt counts only children on screen, so a position is
		// valid only while all items fit.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ((GridView) custom.findViewById(grid)).getChildAt(position);
	}

	/** Opens a pop-up from its action and taps the given rows (province list, then city list). */
	private void pick(int action, int province, int... cities) {
		custom.findViewById(action).performClick();
		// The pop-up is taken as the application's latest one, so it must be read right after the
		// click opens it. A province of -1 taps only city_listview, as the product pick does.
		View pop = shadowOf(custom.getApplication()).getLatestPopupWindow().getContentView();
		if (province >= 0) {
			((ListView) pop.findViewById(R.id.provinces_listview)).performItemClick(null, province, 0);
		}
		for (int city : cities) {
			((ListView) pop.findViewById(R.id.city_listview)).performItemClick(null, city, 0);
		}
	}

	@Test
	public void theRuleIsShownChangedAndSubmittedAndTheSubscriptionsFollowIt() throws Exception {
		assertEquals(Arrays.asList("杭州市", "江苏省"), chips(R.id.area_gridView));
		assertEquals(Arrays.asList("医用耗材", "药品"), chips(R.id.product_gridView));
		View bidding = chip(R.id.type_gridView, 0), change = chip(R.id.type_gridView, 2);
		// Chosen information types show as disabled chips: row 0 is in the rule, row 2 is not.
		assertFalse(bidding.isEnabled());
		assertTrue(change.isEnabled());
		// Row 0 of a province's city list is the whole province, so this adds Beijing.
		pick(R.id.area_select_action, 0, 0);
		assertEquals(Arrays.asList("北京市", "杭州市", "江苏省"), chips(R.id.area_gridView));
		View hangzhou = chip(R.id.area_gridView, 1);
		// A long press shows the chip's delete icon, and the following click then removes that
		// chip.
		hangzhou.performLongClick();
		assertEquals(View.VISIBLE, chip(R.id.area_gridView, 1).findViewById(R.id.delete_icon).getVisibility());
		hangzhou.performClick();
		assertEquals(Arrays.asList("北京市", "江苏省"), chips(R.id.area_gridView));
		custom.findViewById(R.id.btn_clear_product).performClick();
		pick(R.id.product_select_action, -1, 2);
		assertEquals(Arrays.asList("医疗设备"), chips(R.id.product_gridView));
		// Each tap toggles a type: the two chosen rows go off and row 2 goes on, which leaves only
		// 03.
		bidding.findViewById(R.id.click_layout).performClick();
		chip(R.id.type_gridView, 1).findViewById(R.id.click_layout).performClick();
		change.findViewById(R.id.click_layout).performClick();
		custom.findViewById(R.id.btn_customized).performClick();
		waitUntil(() -> "定制成功".equals(ShadowToast.getTextOfLatestToast()));

		@SuppressWarnings("unchecked")
		Map<String, Object> rule = (Map<String, Object>) new BaseModel(CommonJSONParser.parse(WebService.RssGetRule())).getData();
		// The server rule drops the "--" suffix, so "北京市;11--" and "江苏省;32--" become "11|32",
		// joined with bars.
		assertEquals("11|32", rule.get("InfoAreas"));
		assertEquals("3", rule.get("InfoSorts"));
		assertEquals("03", rule.get("InfoTypes"));
		SharedPreferences saved = custom.getSharedPreferences(MoreCustomizedActivity.cust_share, Context.MODE_PRIVATE);
		assertEquals(new TreeSet<String>(Arrays.asList("北京市;11--", "江苏省;32--")), saved.getStringSet("customized_select_area_key", null));
		assertEquals(new TreeSet<String>(Arrays.asList("医疗设备;3")), saved.getStringSet("customized_select_product_type_key", null));
		assertEquals(new TreeSet<String>(Arrays.asList("变更公告;03")), saved.getStringSet("customized_select_info_type_key", null));

		mainScreen.resume();
		SubscribeInformationAdapter rows = MainScreenRun.adapter((ListView) subscriptions.findViewById(R.id.subscribe_listview));
		// Waiting on the first row's code keeps rows loaded under the old rule from passing the
		// check.
		waitUntil(() -> rows.getCount() > 0 && "03".equals(rows.dataList.get(0).get("InfoTypeCode")));
		for (Map<String, Object> row : rows.dataList) {
			assertEquals("03", row.get("InfoTypeCode"));
		}
	}

	@Test
	public void aWholeProvinceAndItsCitiesExcludeEachOther() throws Exception {
		custom.findViewById(R.id.btn_clear_area).performClick();
		assertEquals(0, chips(R.id.area_gridView).size());
		// Province 3 row 1 is Hangzhou, and province 2 rows 1 and 3 add two Jiangsu cities; chips
		// follow adapter order, not pick order.
		pick(R.id.area_select_action, 3, 1);
		pick(R.id.area_select_action, 2, 1, 3);
		assertEquals(Arrays.asList("南京市", "杭州市", "苏州市"), chips(R.id.area_gridView));
		// Picking the whole province drops its cities, and picking one of its cities afterwards
		// drops the whole province.
		pick(R.id.area_select_action, 2, 0);
		assertEquals(Arrays.asList("杭州市", "江苏省"), chips(R.id.area_gridView));
		pick(R.id.area_select_action, 2, 2);
		assertEquals(Arrays.asList("无锡市", "杭州市"), chips(R.id.area_gridView));
	}

	@Test
	public void anAreaThatIsNotSyncedYetIsLeftOutOfTheRuleKeptLocally() throws Exception {
		// the main screen loads the rule while its area table is still empty (sync skipped, done < 10 s ago)
		new AreaDao(custom).deleteAll();
		ZCapplianceApplication.getInstance().getAbSharedPreferences().edit()
				.putString("sync_area_product_time_key", DateUtil.getDateFormatByType("yyyy-MM-dd HH:mm:ss")).commit();
		SharedPreferences local = custom.getSharedPreferences(MoreCustomizedActivity.cust_share, Context.MODE_PRIVATE);
		// Cleared so the wait below sees only the new main screen's write, not the rule left by
		// setup.
		local.edit().clear().commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> local.getStringSet("customized_select_product_type_key", null) != null);
		// With no areas in the table the rule's areas are left out, while its product types are
		// still kept.
		assertEquals(0, local.getStringSet("customized_select_area_key", null).size());
		custom = Robolectric.buildActivity(MoreCustomizedActivity.class).setup().get();
		// Built without an intent, the editor fills its product grid from the stored set.
		assertEquals(local.getStringSet("customized_select_product_type_key", null).size(), chips(R.id.product_gridView).size());
	}
}
