/*
 * Drives the project-analysis tab against the stub server and checks the list through its
 * adapter's dataList, not only through the views. One test walks the colour-by-age rule, the
 * follow and unfollow round trip and the tap that opens a detail. The other pulls newer rows onto
 * the top and older rows onto the end, and checks that neither kind of load repeats a row. Both
 * log in and open tab 1 first, and go on only once the adapter holds its first 20 rows.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;
import com.zennelio.appliance.adapter.ProjectAnalysisAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProjectAnalysisFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void theListColoursByAgeFollowsUnfollowsAndOpensADetail() throws Exception {
		login("test", "123456");
		MainActivity main = openTab(1);
		final ListView list = (ListView) main.findViewById(R.id.project_analysis_listview);
		final ProjectAnalysisAdapter adapter = adapter(list);
		waitUntil(() -> adapter.getCount() == 20);

		// Today red, 1-3 days orange, 4-7 days blue: the points span the last seven days.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// The array order matches the age bands used below: index 0 is for today, 1 for one to
		// three days, 2 for four to seven days.
		int[] colours = { R.color.data_in_one_day, R.color.data_in_one_or_three_day, R.color.data_in_four_or_serven_day };
		for (int i = 0; i < 20; i++) {
			Calendar day = Calendar.getInstance();
			day.setTime(f.parse(adapter.dataList.get(i).get("InfoTime").toString()));
			int age = 0;
			// Both sides are zero-padded yyyy-MM-dd strings, so string order is date order. The
			// loop steps the point's day forward until it reaches today. For example, a point
			// dated two days back leaves age at 2, and a point dated today or later leaves it at
			// 0.
			while (f.format(day.getTime()).compareTo(f.format(new java.util.Date())) < 0) {
				day.add(Calendar.DAY_OF_MONTH, 1);
				age++;
			}
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.project_title);
			// For example, age 2 expects the one-to-three-day colour, and age 9 falls past every
			// band to grey.
			int want = age == 0 ? colours[0] : age <= 3 ? colours[1] : age <= 7 ? colours[2] : R.color.grey_word_color2;
			assertEquals("row " + i, main.getResources().getColor(want), title.getCurrentTextColor());
		}

		// The newest point is followed; the next one is not. Follow it, then take it back.
		assertEquals("取消关注", text(row(list, 0), R.id.connern_lable));
		assertEquals("我要关注", text(row(list, 1), R.id.connern_lable));
		row(list, 1).findViewById(R.id.btn_concern_area).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The label is read after the queued work has run, so the row has been redrawn with the
		// server's answer.
		idle();
		assertEquals("取消关注", text(row(list, 1), R.id.connern_lable));
		row(list, 1).findViewById(R.id.btn_concern_area).performClick();
		waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertEquals("我要关注", text(row(list, 1), R.id.connern_lable));
		// Unfollowing also rewrites the row's map to the not-followed value, so the data and the
		// label stay in step.
		assertEquals("未关注", adapter.dataList.get(1).get("InfoType"));

		tapRow(list, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectAnalysisDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen receives the row's InfoID as a string extra.
		assertEquals(adapter.dataList.get(1).get("InfoID").toString(), next.getStringExtra("InfoID"));
	}

	@Test
	public void pullUpAddsOlderRowsAndPullDownPutsNewerOnesOnTop() throws Exception {
		login("test", "123456");
		MainActivity main = openTab(1);
		final ListView list = (ListView) main.findViewById(R.id.project_analysis_listview);
		final ProjectAnalysisAdapter adapter = adapter(list);
		waitUntil(() -> adapter.getCount() == 20);
		// This snapshot of InfoIDs in list order is the reference the reloads below are compared
		// against.
		List<Object> firstPage = ids(adapter);
		// This is the XListView footer whose visibility tells whether more older rows can be
		// loaded.
		android.view.View more = list.findViewById(com.example.afinal4listview.R.id.xlistview_footer_content);

		// As the list stood before the three newest points came: a pull-down brings them on top,
		// and the three say nothing about older pages.
		adapter.dataList.subList(0, 3).clear();
		adapter.notifyDataSetChanged();
		list.setSelection(0);
		idle();
		pullDown(list);
		waitUntil(() -> adapter.getCount() == 20);
		// The refreshed list equals the first page in the same order, so the three rows went on
		// top with no duplicates.
		assertEquals(firstPage, ids(adapter));
		// Adding a short batch of newer rows leaves the footer visible.
		assertEquals(android.view.View.VISIBLE, more.getVisibility());
		list.setSelection(0);
		idle();
		// After the refresh, firstInfoId holds the InfoID of the top row.
		assertEquals(Integer.parseInt(firstPage.get(0).toString()), adapter.firstInfoId);

		loadMore(list);
		// 20 + 4: the pull-up appends four older rows.
		waitUntil(() -> adapter.getCount() == 24);
		List<Object> all = ids(adapter);
		assertEquals(firstPage, all.subList(0, 20));
		// indexOf returns the first equal map, so a result of 20 means the first appended row
		// repeats none of the 20 before it.
		assertEquals(20, adapter.dataList.indexOf(adapter.dataList.get(20)));
		// After the four-row older batch, the footer is hidden.
		assertEquals(android.view.View.GONE, more.getVisibility());

		// Nothing newer: the server's message, the rows stay.
		list.setSelection(0);
		idle();
		pullDown(list);
		waitUntil(() -> "没有新数据".equals(ShadowToast.getTextOfLatestToast()));
		// A refresh with nothing newer shows the server's message and changes no row.
		assertEquals(all, ids(adapter));
	}

	/**
	 * Keeping list order lets an equals check cover both membership and order.
	 */
	private static List<Object> ids(ProjectAnalysisAdapter adapter) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> m : adapter.dataList) {
			ids.add(m.get("InfoID"));
		}
		return ids;
	}
}
