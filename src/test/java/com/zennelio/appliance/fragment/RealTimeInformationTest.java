/*
 * Exercises the real-time information tab, a sliding tab view with one pager page per information
 * type, each page an XListView that fetches its rows only once it is shown. openFirstTab must run
 * first, because it sets the main and types fields that list() reads. The tests check the deferred
 * first load, the loading dialog and footer, opening a detail, pull-up and pull-down merging, and
 * title colours by age.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.idle;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.example.afinal4listview.XListView;
import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.RealtimeInformationAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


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

	/**
	 * Looks the page up under the tag a FragmentPagerAdapter gives a page: the pager's view id
	 * plus the position. It finds only pages the pager has already made.
	 */
	private XListView list(int page) {
		View root = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + types.mAbSlidingTabView.getViewPager().getId() + ":" + page).getView();
		return (XListView) root.findViewById(R.id.realtime_information_listview);
	}

	private static RealtimeInformationAdapter rows(XListView list) {
		return MainScreenRun.adapter(list);
	}

	/**
	 * Rows are compared by the numeric value of their InfoID.
	 */
	private static int id(XListView list, int row) {
		return Integer.parseInt(rows(list).dataList.get(row).get("InfoID").toString());
	}

	/**
	 * Returns true only for a dialog that was shown with the loading text and has since been
	 * dismissed, which proves it appeared and closed again.
	 */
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
		// There are four types, so the pager holds four pages.
		assertEquals(4, types.mAbSlidingTabView.getViewPager().getAdapter().getCount());
		final XListView first = list(0);
		waitUntil(() -> rows(first).getCount() == 20);
		assertTrue(loadingDialogWasShown());
		assertTrue(footerShown(first));
		// The pager has already made the next page, yet its list is empty, so a page waits to load
		// until it is shown.
		assertEquals(0, rows(list(1)).getCount());

		types.mAbSlidingTabView.setCurrentItem(1);
		final XListView second = list(1);
		// This type has only 10 rows.
		waitUntil(() -> rows(second).getCount() == 10);
		assertEquals("中标公告", rows(second).dataList.get(0).get("InfoType"));
		// With just 10 rows, the footer for loading older rows stays hidden.
		assertFalse(footerShown(second));

		// a tap on a row opens its detail
		MainScreenRun.tapRow(second, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(id(second, 0)), intent.getStringExtra("InfoID"));
		assertEquals("中标公告", intent.getStringExtra("InfoType"));
		// Besides the id, the detail receives the row's type name and the tab's type code.
		assertEquals("02", intent.getStringExtra("TypeCode"));
	}

	@Test
	public void aPageMadeVisibleBeforeItIsAddedLoadsOnceItsViewIsMade() throws Exception {
		openFirstTab();
		// Here the fragment gets its visible hint before it is added. The load still has to happen
		// once its view exists.
		RealTimeInformationFragment page = new RealTimeInformationFragment("02");
		page.setUserVisibleHint(true);
		main.getSupportFragmentManager().beginTransaction().add(page, "early").commitNow();
		XListView list = (XListView) page.getView().findViewById(R.id.realtime_information_listview);
		waitUntil(() -> rows(list).getCount() == 10);
	}

	@Test
	public void pullUpGetsOlderRowsAfterTheLastAndPullDownPutsNewerRowsOnTop() throws Exception {
		openFirstTab();
		final XListView list = list(0);
		waitUntil(() -> rows(list).getCount() == 20);
		int newest = id(list, 0), twentieth = id(list, 19);

		MainScreenRun.loadMore(list);
		waitUntil(() -> rows(list).getCount() == 40);
		// The appended rows start below the former twentieth row and continue in falling InfoID
		// order.
		assertTrue(id(list, 20) < twentieth && id(list, 20) > id(list, 21));
		assertTrue(footerShown(list));

		// three rows published after this list was loaded: the list starts at the fourth
		rows(list).dataList.subList(0, 3).clear();
		rows(list).notifyDataSetChanged();
		pullDown(list);
		waitUntil(() -> rows(list).getCount() == 40);
		assertEquals(newest, id(list, 0));
		// The prepended rows keep the newest-first order.
		assertTrue(id(list, 2) > id(list, 3));
		// a short page of newer rows says nothing about older ones
		assertTrue(footerShown(list));

		MainScreenRun.loadMore(list);
		// 40 + 5: the next older batch brings five rows, the last there are, and the footer goes.
		waitUntil(() -> rows(list).getCount() == 45);
		assertFalse(footerShown(list));
		pullDown(list);
		waitUntil(() -> "没有新数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(45, rows(list).getCount());
		// titles are coloured by age: the newest (hours old) as recent, the oldest (8 days) grey
		Resources res = main.getResources();
		int newestColour = title(list, 0).getCurrentTextColor();
		// A row hours old may fall before or after midnight, so either today's colour or the
		// one-to-three-day colour is accepted.
		assertTrue(newestColour == res.getColor(R.color.data_in_one_day) || newestColour == res.getColor(R.color.data_in_one_or_three_day));
		// Row 44 is eight days old, past the seven-day band, so it is grey.
		assertEquals(res.getColor(R.color.grey_word_color2), title(list, 44).getCurrentTextColor());
	}

	private TextView title(XListView list, int position) {
		// Each call inflates a fresh row, so the colour comes from the adapter's binding alone.
		return (TextView) rows(list).getView(position, null, list).findViewById(R.id.information_title);
	}
}
