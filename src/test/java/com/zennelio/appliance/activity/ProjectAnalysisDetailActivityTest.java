/*
 * Exercises the project analysis detail screen, opened with an InfoID extra. It covers the ten
 * sliding tabs and their pages, state kept across rotation and rebuilt after recreation, the
 * schedule's links, the related-news pop-up, and the catalogue's paging, keyword query and
 * one-open-row rule. Each test calls open, which logs in and waits for the detail data, then calls
 * show to switch tabs. Lists that make their own requests are waited for separately. The server is
 * started once for the class.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.fragment.ProjectBidCatalogFragment;
import com.zennelio.appliance.fragment.ProjectSpecialAttentionFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectAnalysisDetailActivityTest {

	private ActivityController<ProjectAnalysisDetailActivity> controller;
	private ProjectAnalysisDetailActivity detail;
	private AbSlidingTabView tabs;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		// The test user is made paid once, before any test logs in.
		StubServer.makePaid("test");
	}

	/** The detail of a point as the list opens it, with its key points loaded. */
	private void open(String infoId) throws Exception {
		login("test", "123456");
		controller = Robolectric.buildActivity(ProjectAnalysisDetailActivity.class,
				new Intent().putExtra("InfoID", infoId)).setup();
		detail = controller.get();
		tabs = (AbSlidingTabView) detail.findViewById(R.id.mAbSlidingTabView);
		// Waits until the detail data has arrived, so callers can read getDataMap and the
		// key-points page right away.
		waitUntil(() -> detail.getDataMap() != null);
	}

	/** Taps tab i and gives its page time to load. */
	private void show(int i) throws Exception {
		tab(tabs, i).performClick();
		// Gives the page about 200 ms. Ten rounds of running the main looper and sleeping 20 ms
		// let background answers land and their posted UI work run. Pages with their own requests
		// still need a waitUntil after this.
		for (int n = 0; n < 10; n++) {
			idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void tenTabsShowTheKeyPointsAndTheRestOfTheDetail() throws Exception {
		open("24");
		// Tab labels must match the first ten entries of the detail type name array, in order.
		List<String> names = Arrays.asList(detail.getResources().getStringArray(R.array.project_analysis_detail_type_name_arr));
		for (int i = 0; i < 10; i++) {
			assertEquals(names.get(i), tab(tabs, i).getText().toString());
		}
		ListView points = (ListView) detail.findViewById(R.id.special_attention_listview);
		// The key-points list may fill after the detail arrives, so its four rows are waited for.
		waitUntil(() -> points.getAdapter().getCount() == 4);
		assertTrue(points.getAdapter().getItem(0).toString().startsWith("项目名称：无锡市人民医院"));

		show(1);
		// text looks the id up under the content view, so it finds the field on whichever page is
		// shown.
		assertEquals("示例招标代理有限公司", text(detail.findViewById(android.R.id.content), R.id.AgencyName));
		show(3);
		assertEquals("报价不得高于最高限价", text(detail.findViewById(android.R.id.content), R.id.LimitRule));
		WebView rule = (WebView) detail.findViewById(R.id.AppraisalRule);
		// Rich fields are WebViews, so their content is read from the last loadDataWithBaseURL
		// call.
		assertTrue(shadowOf(rule).getLastLoadDataWithBaseURL().data.contains("综合评分法"));
		assertNotNull(shadowOf((WebView) detail.findViewById(R.id.BookingOrder)).getLastLoadDataWithBaseURL());
		show(4);
		// The distribution field must show the detail's own value unchanged.
		assertEquals(detail.getDataMap().get("Distribution"), text(detail.findViewById(android.R.id.content), R.id.Distribution));
		show(5);
		assertEquals("500元/份", text(detail.findViewById(android.R.id.content), R.id.CostBid));
		// Jumping past neighbours: the buyers, then the history with its own request.
		show(7);
		ListView buyers = (ListView) detail.findViewById(R.id.buyer_directory_listview);
		// Buyer items are plain strings.
		assertEquals(3, buyers.getAdapter().getCount());
		assertEquals("无锡市卫生健康委员会", buyers.getAdapter().getItem(1));
		show(8);
		ListView history = (ListView) detail.findViewById(R.id.history_reference_listview);
		// The history page loads through a separate request, which the fixed pause in show may not
		// cover.
		waitUntil(() -> history.getAdapter().getCount() > 0);
		assertTrue(text(detail.findViewById(android.R.id.content), R.id.HistoryDeposit).startsWith("上一轮同类项目"));
		assertTrue(((java.util.Map<?, ?>) history.getAdapter().getItem(0)).get("InfoTitle").toString().contains("中标公告"));

		// turning the device keeps the screen and its tabs
		assertSame(detail, turn(controller));
		assertEquals(names.get(8), tab(tabs, 8).getText().toString());

		// recreated by the system (as after process death), the screen rebuilds its pages with their id
		detail = controller.recreate().get();
		tabs = (AbSlidingTabView) detail.findViewById(R.id.mAbSlidingTabView);
		waitUntil(() -> detail.getDataMap() != null);
		show(8);
		ListView again = (ListView) detail.findViewById(R.id.history_reference_listview);
		waitUntil(() -> again.getAdapter().getCount() > 0);
		// a key-points page whose view is made while the screen holds the detail shows it
		ProjectSpecialAttentionFragment late = new ProjectSpecialAttentionFragment("24");
		detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, late).commitNow();
		// There is no wait here: the count must already be 4 once commitNow has built the view.
		assertEquals(4, ((ListView) late.getView().findViewById(R.id.special_attention_listview)).getAdapter().getCount());
	}

	@Test
	public void theScheduleOpensItsLinksAndRelatedNewsOpenTheInformation() throws Exception {
		open("2");
		show(6);
		ListView schedule = (ListView) detail.findViewById(R.id.time_arrangement_listview);
		waitUntil(() -> schedule.getAdapter().getCount() == 3);
		// Lays the list out so that getChildAt returns row views.
		idle();
		assertEquals("网上报名", text(schedule.getChildAt(0), R.id.content));
		// Each time span must read as a four-digit year with a two-digit month and day, running
		// from 09:00 to 17:00.
		assertTrue(text(schedule.getChildAt(0), R.id.start_and_end_time).matches("\\d{4}年\\d\\d月\\d\\d日 09:00 -- \\d{4}年\\d\\d月\\d\\d日 17:00"));
		// A row without a link hides its enter button's container.
		assertEquals(View.GONE, ((View) schedule.getChildAt(1).findViewById(R.id.btn_enter).getParent()).getVisibility());
		schedule.getChildAt(0).findViewById(R.id.btn_enter).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("URL").matches("http://service.example/info/\\d+.html"));

		detail.findViewById(R.id.relevant_project_btn).performClick();
		// The related-news pop-up appears asynchronously, so it is waited for.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView about = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.about_info_listview);
		assertTrue(about.getAdapter().getCount() > 0);
		idle();
		about.performItemClick(about.getChildAt(0), 0, 0);
		Intent info = shadowOf(detail).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), info.getComponent().getClassName());
		// Related news must open the information detail with type code 00 and the item's id.
		assertEquals("00", info.getStringExtra("TypeCode"));
		assertNotNull(info.getStringExtra("InfoID"));
	}

	@Test
	public void theCatalogueQueriesPagesAndExpandsOneRowAtATime() throws Exception {
		open("24");
		show(2);
		ListView list = (ListView) detail.findViewById(R.id.bid_catalog_listview);
		ProjectBidCatalogFragment.BidCatalogAdapter adapter = adapter(list);
		// Pages hold 20 rows. One load-more adds the last 5, and the 25th row has the code
		// "024-025".
		waitUntil(() -> adapter.getCount() == 20);
		loadMore(list);
		waitUntil(() -> adapter.getCount() == 25);
		assertEquals("024-025", adapter.dataList.get(24).get("CatalogCode"));

		View region = detail.findViewById(R.id.query_region);
		View toggle = detail.findViewById(R.id.btn_query_region);
		assertEquals(View.GONE, region.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, region.getVisibility());
		((EditText) detail.findViewById(R.id.catalog_name_keyword)).setText("导尿管");
		// Confirming a query hides the query region and replaces the rows with the 5 matches.
		detail.findViewById(R.id.btn_confirmation).performClick();
		assertEquals(View.GONE, region.getVisibility());
		waitUntil(() -> adapter.getCount() == 5);
		for (java.util.Map<String, Object> row : adapter.dataList) {
			assertEquals("一次性使用导尿管", row.get("CatalogName"));
		}

		list.setSelection(1);
		idle();
		tapRow(list, 0);
		idle();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.detail_view_area).getVisibility());
		assertEquals("单位：根", text(row(list, 0), R.id.unit));
		// Only one row is open at a time: opening row 1 closes row 0, and tapping the open row
		// closes it.
		tapRow(list, 1);
		idle();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.detail_view_area).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.detail_view_area).getVisibility());
		tapRow(list, 1);
		idle();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.detail_view_area).getVisibility());

		// a new query shows its rows folded, whichever row was open before it
		tapRow(list, 0);
		idle();
		toggle.performClick();
		((EditText) detail.findViewById(R.id.catalog_name_keyword)).setText("胶带");
		detail.findViewById(R.id.btn_confirmation).performClick();
		waitUntil(() -> "医用胶带".equals(adapter.dataList.get(0).get("CatalogName")));
		idle();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.detail_view_area).getVisibility());
	}
}
