/*
 * Runs the price search of the data assistant tab under Robolectric against StubServer, which is
 * started once for the class with the user test marked as paid before either test logs in. Each
 * test logs in, opens tab 2 of the main screen and stores it in main, which find and type use to
 * look up ids in the whole activity. popup reads the latest PopupWindow from the application
 * shadow, for the sort list and the province and city picker. Results are read from the adapter's
 * dataList once waitUntil sees the expected count.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.DataAssistangPriceDetailActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.adapter.DataAssistangPriceAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataAssistangPriceFragmentTest {

	/**
	 * Set by each test through openTab; find and type read it, so they must not be called before
	 * that.
	 */
	private MainActivity main;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		StubServer.makePaid("test");
	}

	private View find(int id) {
		return main.findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	/**
	 * Returns the popup shown most recently, so it must be called after the tap that opens it; any
	 * later popup takes its place.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void sixTabsAndAPriceSearchByDateThenPagedByTypesThatOpensADetail() throws Exception {
		login("test", "123456");
		main = openTab(2);
		AbSlidingTabView tabs = (AbSlidingTabView) find(R.id.mAbSlidingTabView);
		String[] names = { "价格查询", "目录查询", "医院查询", "代理机构", "收费标准", "招标办" };
		for (int i = 0; i < 6; i++) {
			// The six sliding tabs must appear in this order, from index 0 to 5.
			assertEquals(names[i], tab(tabs, i).getText().toString());
		}
		ListView list = (ListView) find(R.id.data_assistant_price_listview);
		DataAssistangPriceAdapter adapter = adapter(list);

		// The product is required, and one more filter with it.
		find(R.id.search_btn).performClick();
		// With nothing entered, the product keyword is asked for first.
		assertEquals("请产品关键字！", ShadowToast.getTextOfLatestToast());
		type(R.id.key_word_product, "注射器");
		find(R.id.search_btn).performClick();
		// A product keyword alone is refused: a second filter such as a date, a project type or an
		// area must be set with it.
		assertEquals("请输入其他过滤条件！", ShadowToast.getTextOfLatestToast());

		// From five days ago, through the date picker.
		find(R.id.begin_date).performClick();
		idle();
		// The picker is a DatePickerFragment added under the tag DataAssistangPriceFragment; idle
		// lets its transaction run before the lookup.
		DatePickerFragment picker = (DatePickerFragment) main.getSupportFragmentManager().findFragmentByTag("DataAssistangPriceFragment");
		Calendar day = Calendar.getInstance();
		// Adding -5 to DAY_OF_MONTH also rolls back the month and year when the date crosses their
		// start, so the picker always gets a valid day.
		day.add(Calendar.DAY_OF_MONTH, -5);
		((DatePicker) picker.getView().findViewById(R.id.date_dialog_datepicker)).updateDate(
				day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getView().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		find(R.id.search_btn).performClick();
		// StubServer answers the product 注射器 from this date with five rows.
		waitUntil(() -> adapter.getCount() == 5);
		// After a date search, the query region stays collapsed, its toggle's tag holds the string
		// "false", and the no-data tip stays hidden.
		assertEquals(View.GONE, find(R.id.query_region).getVisibility());
		assertEquals("false", find(R.id.btn_query_region).getTag());
		assertEquals(View.GONE, find(R.id.tips_lable).getVisibility());

		// All three project types instead, ordered by price from the highest: two pages.
		find(R.id.btn_query_region).performClick();
		assertEquals(View.VISIBLE, find(R.id.query_region).getVisibility());
		((TextView) find(R.id.begin_date)).setText("");
		for (int id : new int[] { R.id.project_type1, R.id.project_type2, R.id.project_type3 }) {
			((CheckBox) find(id)).setChecked(true);
		}
		// The default sort tag, createtime asc, is what the search sends when no order has been
		// chosen.
		assertEquals("createtime asc", find(R.id.order_short).getTag());
		find(R.id.order_short_parent).performClick();
		ListView orders = (ListView) popup().getContentView().findViewById(R.id.short_type_listview);
		// Item 9 of the sort list is 价格倒序; choosing it sets both the shown text and the tag
		// BidPrice desc, and the tag is sent as the sort key.
		tapItem(orders, 9);
		assertEquals("价格倒序", ((TextView) find(R.id.order_short)).getText().toString());
		assertEquals("BidPrice desc", find(R.id.order_short).getTag());
		find(R.id.search_btn).performClick();
		waitUntil(() -> adapter.getCount() == 20);
		loadMore(list);
		// 27 rows is the first page of 20 plus 7 more from page 2.
		waitUntil(() -> adapter.getCount() == 27);
		// Starting at 1 lets each row be compared with the one before it: prices must never rise,
		// and every product name must contain 注射器.
		for (int i = 1; i < 27; i++) {
			assertTrue(Double.parseDouble(adapter.dataList.get(i - 1).get("BidPrice").toString())
					>= Double.parseDouble(adapter.dataList.get(i).get("BidPrice").toString()));
			assertTrue(adapter.dataList.get(i).get("BidProductName").toString().contains("注射器"));
		}

		// The list is moved to position 1 before tapRow taps row 0, and the Intent it records must
		// carry the BidId of data row 0.
		list.setSelection(1);
		idle();
		tapRow(list, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(adapter.dataList.get(0).get("BidId").toString(), intent.getStringExtra("BidId"));
		DataAssistangPriceDetailActivity detail = Robolectric.buildActivity(DataAssistangPriceDetailActivity.class, intent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.price_detail_listview);
		waitUntil(() -> rows.getAdapter().getCount() == 9);
		HashSet<String> lines = new HashSet<String>();
		for (int i = 0; i < 9; i++) {
			// Each item of the detail adapter is a label and value pair, so joining them gives
			// lines such as 中标价格： followed by the price.
			String[] pair = (String[]) rows.getAdapter().getItem(i);
			lines.add(pair[0] + pair[1]);
		}
		assertTrue(lines.contains("产品名称：一次性使用无菌注射器"));
		assertTrue(lines.contains("中标价格：" + adapter.dataList.get(0).get("BidPrice")));
	}

	@Test
	public void areasAreAtMostThreeAndAWholeProvinceReplacesItsCities() throws Exception {
		login("test", "123456");
		main = openTab(2);
		find(R.id.city_parent_layout).performClick();
		ListView provinces = (ListView) popup().getContentView().findViewById(R.id.provinces_listview);
		ListView cities = (ListView) popup().getContentView().findViewById(R.id.city_listview);
		TextView city = (TextView) find(R.id.city);

		tapItem(provinces, 2); // 江苏省: 江苏省(whole), 南京市, 无锡市, 苏州市
		tapItem(cities, 1);
		tapItem(cities, 2);
		// The city text joins names with commas and the tag joins area codes with semicolons; sets
		// are compared, so the order is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("南京市", "无锡市")), new HashSet<String>(Arrays.asList(city.getText().toString().split(","))));
		assertEquals(new HashSet<String>(Arrays.asList("3201", "3202")), new HashSet<String>(Arrays.asList(city.getTag().toString().split(";"))));
		// Picking a province's first row, the whole province, replaces its chosen cities with the
		// province itself, tag 32--.
		tapItem(cities, 0);
		assertEquals("江苏省", city.getText().toString());
		assertEquals("32--", city.getTag());
		// Picking a city after that replaces the whole province again, leaving just 苏州市.
		tapItem(cities, 3);
		assertEquals("苏州市", city.getText().toString());

		tapItem(provinces, 0); // 北京市
		tapItem(cities, 0);
		tapItem(provinces, 3); // 浙江省
		tapItem(cities, 1);
		// 苏州市, 北京市 and one city of 浙江省 make three areas, which is the limit.
		assertEquals(3, city.getText().toString().split(",").length);
		tapItem(cities, 2);
		// A fourth area is refused with this toast, and the tag keeps its three codes.
		assertEquals("已经选择3个地区，不能多于3个", ShadowToast.getTextOfLatestToast());
		assertEquals(3, city.getTag().toString().split(";").length);
		tapItem(cities, 1); // tapped again: taken back
		assertEquals(2, city.getTag().toString().split(";").length);
		// The picker popup is dismissed before the search button is used.
		popup().dismiss();

		// Only the product and the areas: 注射器 in 苏州市 and 北京市.
		type(R.id.key_word_product, "注射器");
		find(R.id.search_btn).performClick();
		DataAssistangPriceAdapter adapter = adapter((ListView) find(R.id.data_assistant_price_listview));
		// The product plus the two areas left give six rows, and every row's AreaName must be one
		// of those two areas.
		waitUntil(() -> adapter.getCount() == 6);
		for (Map<String, Object> row : adapter.dataList) {
			assertTrue(Arrays.asList("苏州市", "北京市").contains(row.get("AreaName")));
		}
		// Offline, a search only says so: the rows stay.
		offline(main);
		find(R.id.search_btn).performClick();
		assertEquals("网络异常，请检查网络！", ShadowToast.getTextOfLatestToast());
		// Offline, the search only raises the network toast, and the six rows already shown stay
		// in the adapter.
		assertEquals(6, adapter.getCount());

		// The advanced fields, and the reset that empties every field.
		find(R.id.advanced_search_btn).performClick();
		assertEquals(View.VISIBLE, find(R.id.advanced_search_area1).getVisibility());
		type(R.id.key_word_bid_standard, "5ml");
		type(R.id.key_word_project_name, "招标");
		// clear_btn empties every text field and the area, and puts the sort tag back to
		// createtime asc.
		find(R.id.clear_btn).performClick();
		for (int id : new int[] { R.id.key_word_product, R.id.key_word_bid_standard, R.id.key_word_project_name, R.id.city }) {
			assertEquals("", ((TextView) find(id)).getText().toString());
		}
		assertEquals("createtime asc", find(R.id.order_short).getTag());
	}
}
