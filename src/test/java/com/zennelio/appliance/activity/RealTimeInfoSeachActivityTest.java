/*
 * Exercises the information search form, opened from the main screen's first tab, and its result
 * list. It covers the required keyword, the date dialogs, the area pop-up where a whole province
 * and its cities exclude each other, and the type chips. It also checks the extras handed to the
 * results and paging, including a load-more that fails while the server is stopped. The fields
 * search, provinces and cities are reassigned by openSearch and openAreas, so openAreas must
 * follow openSearch in each test.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.idle;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.example.afinal4listview.XListView;
import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.adapter.RealtimeInformationAdapter;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealTimeInfoSeachActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	private RealTimeInfoSeachActivity search;
	/**
	 * Set by openAreas to the two lists inside the area pop-up.
	 */
	private ListView provinces, cities;

	/** The main screen's "搜索" on the first tab opens the form (the main screen stores the areas). */
	private void openSearch() throws Exception {
		MainScreenRun.login("test", "123456");
		MainActivity main = MainScreenRun.openTab(0);
		main.findViewById(R.id.right_action).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInfoSeachActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the intent the main screen started, so the form gets the same extras.
		search = Robolectric.buildActivity(RealTimeInfoSeachActivity.class, intent).setup().get();
	}

	private String text(int id) {
		// Searches the whole window, so fields outside the content view are found too.
		return MainScreenRun.text(search.getWindow().getDecorView(), id);
	}

	private void openAreas() {
		search.findViewById(R.id.city_parent_layout).performClick();
		ShadowWindowManagerImpl wm = Shadow.extract(search.getWindowManager());
		// The area pop-up is the last view added to the window manager, so this must run right
		// after the click that opens it.
		View pop = wm.getViews().get(wm.getViews().size() - 1);
		provinces = (ListView) pop.findViewById(R.id.provinces_listview);
		cities = (ListView) pop.findViewById(R.id.city_listview);
	}

	private static int find(Adapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object m = adapter.getItem(i);
			// Rows are provinces in one list and cities in the other, and both are matched by area
			// name.
			if (name.equals(m instanceof ProvinceModel ? ((ProvinceModel) m).getmAreaName() : ((CityModel) m).getmAreaName())) {
				return i;
			}
		}
		// A missing name fails the test and reports that name.
		throw new AssertionError(name);
	}

	/** Taps the province, then the city (the province's own name picks the whole province). */
	private void pick(String province, String city) {
		// The province tap refills the city list, which the next line searches.
		provinces.performItemClick(null, find(provinces.getAdapter(), province), 0);
		cities.performItemClick(null, find(cities.getAdapter(), city), 0);
	}

	private boolean ticked(String city) {
		// Builds a fresh row view from the adapter with a throwaway parent, so the tick reflects
		// adapter state without any layout.
		View row = cities.getAdapter().getView(find(cities.getAdapter(), city), null, new FrameLayout(search));
		return row.findViewById(R.id.selected_icon).getVisibility() == View.VISIBLE;
	}

	private void pickDate(int field, int year, int month, int day) {
		search.findViewById(field).performClick();
		idle();
		// The dialog is found by the tag RealTimeInfoSeachActivity once the idle has let its
		// commit run.
		DialogFragment picker = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("RealTimeInfoSeachActivity");
		((DatePicker) picker.getView().findViewById(R.id.date_dialog_datepicker)).updateDate(year, month, day);
		// The month is zero-based as in DatePicker, so month 0 shows as 01 and month 11 as 12.
		picker.getView().findViewById(R.id.dialog_button_ok).performClick();
		idle();
	}

	@Test
	public void searchNeedsAKeywordAndHandsDatesAreasAndTypesToTheResults() throws Exception {
		openSearch();
		search.findViewById(R.id.seach_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		pickDate(R.id.begin_date, 2020, 0, 5);
		pickDate(R.id.end_date, 2099, 11, 31);
		assertEquals("2020-01-05", text(R.id.begin_date));
		openAreas();
		pick("浙江省", "杭州市");
		pick("江苏省", "苏州市");
		assertEquals("杭州市,苏州市", text(R.id.city));
		GridView types = (GridView) search.findViewById(R.id.type_gridView);
		for (int i = 0; i < 2; i++) {
			// Tapping types 0 and 1 chooses 01 and 02, and chosen types show disabled views.
			types.getAdapter().getView(i, null, types).findViewById(R.id.click_layout).performClick();
		}
		assertFalse(types.getAdapter().getView(0, null, types).isEnabled());
		assertTrue(types.getAdapter().getView(2, null, types).isEnabled());
		((EditText) search.findViewById(R.id.key_word)).setText("招标,中标");
		search.findViewById(R.id.seach_btn).performClick();

		Intent intent = shadowOf(search).getNextStartedActivity();
		assertTrue(search.isFinishing());
		// Commas in the keyword become bars, area ids are joined the same way, and both dates gain
		// a time of 00:00:00.
		assertEquals("招标|中标", intent.getStringExtra("Keyword"));
		assertEquals("3301|3205", intent.getStringExtra("AreaIDList"));
		assertEquals("01|02", intent.getStringExtra("InfoType"));
		assertEquals("2020-01-05 00:00:00", intent.getStringExtra("BeginDate"));
		assertEquals("2099-12-31 00:00:00", intent.getStringExtra("EndDate"));

		RealTimeInfoSeachResultActivity results = Robolectric.buildActivity(RealTimeInfoSeachResultActivity.class, intent).setup().get();
		XListView list = (XListView) results.findViewById(R.id.realtime_information_listview);
		RealtimeInformationAdapter rows = MainScreenRun.adapter(list);
		waitUntil(() -> rows.getCount() > 0);
		for (Map<String, Object> row : rows.dataList) {
			// Every row must fall within the chosen cities and types; the row itself is the
			// failure message.
			assertTrue(row.toString(), row.get("InfoAreaName").equals("杭州市") || row.get("InfoAreaName").equals("苏州市"));
			assertTrue(row.toString(), row.get("InfoTypeCode").equals("01") || row.get("InfoTypeCode").equals("02"));
		}
	}

	@Test
	public void aWholeProvinceAndItsCitiesExcludeEachOther() throws Exception {
		openSearch();
		openAreas();
		pick("浙江省", "杭州市");
		pick("江苏省", "南京市");
		pick("江苏省", "无锡市");
		pick("江苏省", "江苏省");
		// The whole province ticks its own row and unticks its cities.
		assertTrue(ticked("江苏省"));
		assertFalse(ticked("南京市") || ticked("无锡市"));
		assertEquals("杭州市,江苏省", text(R.id.city));
		pick("江苏省", "苏州市");
		// A city tap unticks the whole province again.
		assertFalse(ticked("江苏省"));
		assertEquals("杭州市,苏州市", text(R.id.city));
		// a second tap takes a city off again; clearing takes all
		pick("江苏省", "苏州市");
		assertEquals("杭州市", text(R.id.city));
		search.findViewById(R.id.btn_clear_area).performClick();
		assertEquals("", text(R.id.city));
		pick("浙江省", "宁波市");
		assertEquals("宁波市", text(R.id.city));
	}

	@Test
	public void resultsComeInPagesOf20AndARowOpensItsDetail() throws Exception {
		MainScreenRun.login("test", "123456");
		// With empty filters, only the keyword narrows the search.
		Intent intent = new Intent().putExtra("Keyword", "公告").putExtra("AreaIDList", "").putExtra("InfoType", "")
				.putExtra("BeginDate", "").putExtra("EndDate", "");
		RealTimeInfoSeachResultActivity results = Robolectric.buildActivity(RealTimeInfoSeachResultActivity.class, intent).setup().get();
		XListView list = (XListView) results.findViewById(R.id.realtime_information_listview);
		RealtimeInformationAdapter rows = MainScreenRun.adapter(list);
		waitUntil(() -> rows.getCount() == 20);
		// a load-more while the server is away fails; once it is back, the next one brings page 2
		StubServer.stop();
		MainScreenRun.loadMore(list);
		// The failed load-more is reported with a toast.
		waitUntil(() -> "未知错误，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.start();
		// Logs in again before the retry, since the server has just been restarted.
		MainScreenRun.login("test", "123456");
		MainScreenRun.loadMore(list);
		waitUntil(() -> rows.getCount() == 40);
		// Rows 20 to 39 must equal the server's second page of 20 for the same query, requested
		// directly.
		assertEquals(CommonJSONParser.parse(WebService.InfoGetSearchList("", "", "", "", "公告", 2, 20)).get("Data"),
				rows.dataList.subList(20, 40));
		// The number of distinct InfoIDs must equal the row count, so no row was loaded twice.
		assertEquals(rows.getCount(), rows.dataList.stream().map(r -> r.get("InfoID")).distinct().count());

		Map<String, Object> row = rows.dataList.get(0);
		MainScreenRun.tapRow(list, 0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail must get the tapped row's InfoID, and its InfoTypeCode as TypeCode.
		assertEquals(row.get("InfoID"), detail.getStringExtra("InfoID"));
		assertEquals(row.get("InfoTypeCode"), detail.getStringExtra("TypeCode"));
	}
}
