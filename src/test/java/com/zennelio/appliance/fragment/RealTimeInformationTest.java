package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.idle;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.afinal4listview.XListView;
import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.RealtimeInformationAdapter;
import com.zennelio.appliance.util.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealTimeInformationTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	private MainActivity main;
	private RealTimeInfoTypesFragment types;

	private void openFirstTab() throws Exception {
		MainScreenRun.login("test", "123456");
		main = MainScreenRun.openTab(0);
		types = (RealTimeInfoTypesFragment) main.getSupportFragmentManager()
				.findFragmentByTag("tabRealTimeInfoTypes");
	}

	private XListView list(int page) {
		View root = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + types.mAbSlidingTabView.getViewPager().getId() + ":" + page).getView();
		return (XListView) root.findViewById(R.id.realtime_information_listview);
	}

	private static RealtimeInformationAdapter rows(XListView list) {
		return MainScreenRun.adapter(list);
	}

	private static int id(XListView list, int row) {
		return Integer.parseInt(rows(list).dataList.get(row).get("InfoID").toString());
	}

	private static boolean loadingDialogWasShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.loading_message);
			if (t != null && "正在加载中\n请稍后".equals(t.getText().toString()) && !d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Back at the top, the finger drags the list down. */
	private static void pullDown(XListView list) {
		list.setSelection(0);
		idle();
		MainScreenRun.pullDown(list);
	}

	private static boolean footerShown(XListView list) {
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aSlidingTabPerTypeAndEachPageLoadsItsTypeWhenFirstShown() throws Exception {
		openFirstTab();
		assertEquals(4, types.mAbSlidingTabView.getViewPager().getAdapter().getCount());
		final XListView first = list(0);
		waitUntil(() -> rows(first).getCount() == 20);
		assertTrue(loadingDialogWasShown());
		assertTrue(footerShown(first));
		assertEquals(0, rows(list(1)).getCount());

		types.mAbSlidingTabView.setCurrentItem(1);
		final XListView second = list(1);
		waitUntil(() -> rows(second).getCount() == 10);
		assertEquals("中标公告", rows(second).dataList.get(0).get("InfoType"));
		assertFalse(footerShown(second));

		// a tap on a row opens its detail
		MainScreenRun.tapRow(second, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(id(second, 0)), intent.getStringExtra("InfoID"));
		assertEquals("中标公告", intent.getStringExtra("InfoType"));
		assertEquals("02", intent.getStringExtra("TypeCode"));
	}

	@Test
	public void pullUpGetsOlderRowsAfterTheLastAndPullDownPutsNewerRowsOnTop() throws Exception {
		openFirstTab();
		final XListView list = list(0);
		waitUntil(() -> rows(list).getCount() == 20);
		int newest = id(list, 0), twentieth = id(list, 19);

		MainScreenRun.loadMore(list);
		waitUntil(() -> rows(list).getCount() == 40);
		assertTrue(id(list, 20) < twentieth && id(list, 20) > id(list, 21));
		assertTrue(footerShown(list));

		// three rows published after this list was loaded: the list starts at the fourth
		rows(list).dataList.subList(0, 3).clear();
		rows(list).notifyDataSetChanged();
		pullDown(list);
		waitUntil(() -> rows(list).getCount() == 40);
		assertEquals(newest, id(list, 0));
		assertTrue(id(list, 2) > id(list, 3));
		// a short page of newer rows says nothing about older ones
		assertTrue(footerShown(list));

		MainScreenRun.loadMore(list);
		waitUntil(() -> rows(list).getCount() == 45);
		assertFalse(footerShown(list));
		pullDown(list);
		waitUntil(() -> "没有新数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(45, rows(list).getCount());
	}

	@Test
	public void titleColoursFollowTheAgeOfTheInformation() {
		RealtimeInformationAdapter adapter = new RealtimeInformationAdapter(RuntimeEnvironment.getApplication());
		int[] daysAgo = { 0, 1, 3, 4, 7, 8 };
		int[] colours = { R.color.data_in_one_day, R.color.data_in_one_or_three_day, R.color.data_in_one_or_three_day,
				R.color.data_in_four_or_serven_day, R.color.data_in_four_or_serven_day, R.color.grey_word_color2 };
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int d : daysAgo) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("InfoID", String.valueOf(100 - d));
			row.put("InfoTitle", "标题");
			row.put("InfoType", "招标公告");
			row.put("InfoAreaName", "成都市");
			row.put("InfoTime", DateUtil.getDateFormat(new Date(System.currentTimeMillis() - d * 86400000L), "yyyy-MM-dd HH:mm:ss"));
			data.add(row);
		}
		adapter.dataList = data;
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < daysAgo.length; i++) {
			TextView title = (TextView) adapter.getView(i, null, parent).findViewById(R.id.information_title);
			assertEquals("days ago: " + daysAgo[i], RuntimeEnvironment.getApplication().getResources().getColor(colours[i]),
					title.getCurrentTextColor());
		}
	}
}
