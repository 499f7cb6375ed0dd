/*
 * Follows one path through the project analysis search. The main screen's second tab opens the
 * form, where an empty keyword only shows a toast, and a keyword is handed on while the form
 * finishes. The result list then shows matching rows, toggles their follow state and opens a row's
 * detail. Last it goes offline and checks that neither a follow tap nor a rebuilt result list
 * starts a load.
 */
package com.zennelio.appliance.activity;

import static com.zennelio.appliance.MainScreenRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.adapter.ProjectAnalysisAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProjectAnalysisSeachActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void aKeywordFromTheTitleBarSearchListsFollowsAndOpens() throws Exception {
		login("test", "123456");
		MainActivity main = openTab(1);
		main.findViewById(R.id.right_action).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectAnalysisSeachActivity.class.getName(), intent.getComponent().getClassName());
		ProjectAnalysisSeachActivity search = Robolectric.buildActivity(ProjectAnalysisSeachActivity.class, intent).setup().get();

		search.findViewById(R.id.seach_btn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.key_word)).setText("苏州");
		search.findViewById(R.id.seach_btn).performClick();
		intent = shadowOf(search).getNextStartedActivity();
		assertEquals("苏州", intent.getStringExtra("keyword"));
		assertTrue(search.isFinishing());

		// Kept because intent is reassigned below and the same keyword is needed to rebuild the
		// list offline.
		Intent keyword = intent;
		ProjectAnalysisSeachResultActivity result = Robolectric.buildActivity(ProjectAnalysisSeachResultActivity.class, intent).setup().get();
		ListView list = (ListView) result.findViewById(R.id.project_analysis_seach_listview);
		ProjectAnalysisAdapter adapter = adapter(list);
		// The server answers three matches for this keyword, each title containing it.
		waitUntil(() -> adapter.getCount() == 3);
		for (Map<String, Object> row : adapter.dataList) {
			assertTrue(row.get("InfoTitle").toString().contains("苏州"));
		}
		idle();
		assertEquals("我要关注", text(row(list, 0), R.id.connern_lable));
		row(list, 0).findViewById(R.id.btn_concern_area).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the redraw so the row's label shows the new follow state.
		idle();
		assertEquals("取消关注", text(row(list, 0), R.id.connern_lable));

		tapRow(list, 2);
		intent = shadowOf(result).getNextStartedActivity();
		assertEquals(ProjectAnalysisDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("InfoID"));

		// offline, neither a follow tap nor a reopened list sends anything
		boolean[] loading = watchLoading(result);
		offline(result);
		row(list, 0).findViewById(R.id.btn_concern_area).performClick();
		waitUntil(() -> ShadowToast.showedToast("网络异常，请检查网络！"));
		idle();
		// Built without setup so the watcher is attached before the lifecycle runs its first load.
		ActivityController<ProjectAnalysisSeachResultActivity> again = Robolectric.buildActivity(ProjectAnalysisSeachResultActivity.class, keyword);
		boolean[] reloading = watchLoading(again.get());
		again.setup();
		assertFalse(loading[0] || reloading[0]);
	}
}
