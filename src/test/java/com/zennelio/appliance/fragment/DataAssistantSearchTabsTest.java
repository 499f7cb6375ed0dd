/*
 * Checks the data assistant's catalogue, hospital, agency and charge tabs, and the empty sixth
 * tab, against StubServer, which is started once with the user test marked as paid. Each test
 * calls open, which logs in, taps one sliding tab, then climbs from that tab's list up to the
 * direct child of the ViewPager and keeps it in page. type and search look up ids only inside
 * page, because the same ids, such as search_btn, appear on every tab of the pager. Each test then
 * fills the fields, searches, and reads the adapter's dataList or the row views once waitUntil
 * sees the expected count.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.DataAssistangChargeDetailActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.adapter.DataAssistangAgentAdapter;
import com.zennelio.appliance.adapter.DataAssistangCatalogAdapter;
import com.zennelio.appliance.adapter.DataAssistangChargeAdapter;
import com.zennelio.appliance.adapter.DataAssistangHospitalAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The catalogue, hospital, agency and charge tabs of the data assistant, each on its own page. */
@RunWith(RobolectricTestRunner.class)
public class DataAssistantSearchTabsTest {

	/**
	 * The root view of the tab opened last; it is set only by open, so type and search need open
	 * to run first.
	 */
	private View page;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		StubServer.makePaid("test");
	}

	/** The data assistant's tab {@code index}, tapped, as the page to work in. */
	private MainActivity open(int index, int listId) throws Exception {
		login("test", "123456");
		MainActivity main = openTab(2);
		AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
		tab(tabs, index).performClick();
		idle();
		page = tabs.getViewPager();
		// Climbs the parents of the list until the next one up is the pager itself, so that page
		// ends up as the tab's root; for a list inside a layout that sits in the pager, page stops
		// at the layout.
		while (page.findViewById(listId).getParent() != page) {
			page = (View) page.findViewById(listId).getParent();
		}
		return main;
	}

	private void type(int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private void search() {
		page.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void catalogueNeedsATypeOrAName() throws Exception {
		open(1, R.id.data_assistant_catalog_listview);
		type(R.id.key_word_catalog_spec, "F16");
		search();
		// A spec alone is refused, and this message is shown; adding a name lets the search run.
		assertEquals("请输入生产企业或者投标企业关键字！", ShadowToast.getTextOfLatestToast());
		type(R.id.key_word_catalog_name, "导尿管");
		search();
		DataAssistangCatalogAdapter adapter = adapter((ListView) page.findViewById(R.id.data_assistant_catalog_listview));
		waitUntil(() -> adapter.getCount() > 0);
		for (Map<String, Object> row : adapter.dataList) {
			assertEquals("一次性使用导尿管", row.get("CatalogName"));
		}
		idle();
		// idle lets the rows be laid out, so text finds the first CatalogSpec view in the tab,
		// which is a result row.
		assertEquals("F16", text(page, R.id.CatalogSpec));
		// Offline, a search only says so: the rows stay.
		int found = adapter.getCount();
		// offline returns the NetworkInfo that was active, and online puts it back, so the
		// no-result search further down runs with the network on again.
		NetworkInfo online = offline(page.getContext());
		search();
		assertEquals("网络异常，请检查网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(found, adapter.getCount());
		online(page.getContext(), online);

		// Nothing found: the tip stands in for the list.
		type(R.id.key_word_catalog_name, "不存在的目录");
		search();
		// Both zero rows and a visible tips_lable are awaited together, because the tip replaces
		// the list only once the empty answer arrives.
		waitUntil(() -> adapter.getCount() == 0 && page.findViewById(R.id.tips_lable).getVisibility() == View.VISIBLE);
	}

	@Test
	public void hospitalsByTheLevelsAndGradesTicked() throws Exception {
		open(2, R.id.data_assistant_hospital_listview);
		((CheckBox) page.findViewById(R.id.HLevel3)).setChecked(true);
		((CheckBox) page.findViewById(R.id.Hierarchy2)).setChecked(true);
		// Level 3 together with grade 2 matches a single hospital, whose row fields are checked
		// next.
		search();
		DataAssistangHospitalAdapter adapter = adapter((ListView) page.findViewById(R.id.data_assistant_hospital_listview));
		waitUntil(() -> adapter.getCount() == 1);
		idle();
		assertEquals("苏州市立医院", text(page, R.id.HName));
		assertEquals("三级乙等", text(page, R.id.HLevel));
		assertEquals("苏州市", text(page, R.id.AreaName));

		// The query region is expanded before clear_btn is pressed, and the clear must untick the
		// ticked level.
		page.findViewById(R.id.btn_query_region).performClick();
		page.findViewById(R.id.clear_btn).performClick();
		assertFalse(((CheckBox) page.findViewById(R.id.HLevel3)).isChecked());
		((CheckBox) page.findViewById(R.id.HLevel1)).setChecked(true);
		((CheckBox) page.findViewById(R.id.HLevel2)).setChecked(true);
		search();
		// Levels 1 and 2 together give three hospitals.
		waitUntil(() -> adapter.getCount() == 3);
	}

	@Test
	public void agenciesInAWholeProvince() throws Exception {
		open(3, R.id.data_assistant_agent_listview);
		page.findViewById(R.id.city_parent_layout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tapItem((ListView) popup.findViewById(R.id.provinces_listview), 2);
		// City row 0 of a province is the whole province, so the area reads 江苏省.
		tapItem((ListView) popup.findViewById(R.id.city_listview), 0);
		assertEquals("江苏省", ((TextView) page.findViewById(R.id.city)).getText().toString());
		type(R.id.key_word_FirmName, "示例");
		search();
		DataAssistangAgentAdapter adapter = adapter((ListView) page.findViewById(R.id.data_assistant_agent_listview));
		// The two agencies must come back in this order.
		waitUntil(() -> adapter.getCount() == 2);
		assertEquals("示例招标代理有限公司", adapter.dataList.get(0).get("FirmName"));
		assertEquals("苏州示例工程咨询有限公司", adapter.dataList.get(1).get("FirmName"));
	}

	@Test
	public void chargesComeInPagesAndARowOpensItsDetail() throws Exception {
		MainActivity main = open(4, R.id.data_assistant_charge_listview);
		search();
		ListView list = (ListView) page.findViewById(R.id.data_assistant_charge_listview);
		DataAssistangChargeAdapter adapter = adapter(list);
		waitUntil(() -> adapter.getCount() == 20);
		loadMore(list);
		// 24 rows is the first page of 20 plus 4 more from page 2.
		waitUntil(() -> adapter.getCount() == 24);

		list.setSelection(1);
		idle();
		tapRow(list, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DataAssistangChargeDetailActivity.class.getName(), intent.getComponent().getClassName());
		DataAssistangChargeDetailActivity detail = Robolectric.buildActivity(DataAssistangChargeDetailActivity.class, intent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.charge_detail_listview);
		// The detail adapter holds 14 plain strings, each a label followed by its value; the price
		// note is 价格备注： with nothing after it.
		assertEquals(14, rows.getAdapter().getCount());
		assertEquals("  内    涵  ：" + adapter.dataList.get(0).get("proConnatation"), rows.getAdapter().getItem(0));
		assertEquals("价格备注：", rows.getAdapter().getItem(5));
	}

	@Test
	public void theSixthTabHasNoDataToShow() throws Exception {
		login("test", "123456");
		MainActivity main = openTab(2);
		tab((AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView), 5).performClick();
		idle();
		// The sixth tab has no list to climb from, so its fragment is found by its type among the
		// activity's fragments.
		View office = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DataAssistangOfficeFragment).findFirst().get().getView();
		assertTrue(office.findViewById(R.id.content_no_value).isShown());
		assertEquals("暂无数据，点击刷新", text(office, R.id.loading_novalue));
	}
}
