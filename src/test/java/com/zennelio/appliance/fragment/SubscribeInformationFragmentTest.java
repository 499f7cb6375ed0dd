/*
 * Tests the subscription page: page 2 of the pager opened on main tab 3. It lists information
 * matching the user's rules, searches it by keyword, opens details and reloads whenever the screen
 * comes back. open() must run first, because it sets the controller, main and page fields that
 * search() and the assertions use. WebService.RssSetRule changes a user's rules on the stub server
 * between lifecycle steps.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.text;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.MoreCustomizedActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.SubscribeInformationAdapter;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SubscribeInformationFragmentTest extends ServerTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View page;

	/**
	 * The activity controller is kept so tests can stop and restart the screen.
	 */
	private void open(String user, String password) throws Exception {
		MainScreenRun.login(user, password);
		controller = MainScreenRun.openTabController(3);
		main = controller.get();
		page = MinePages.open(main, 2).getView();
	}

	/**
	 * Fills the keyword box and taps the search button; the result arrives asynchronously.
	 */
	private void search(String keyWord) {
		((EditText) page.findViewById(R.id.key_word)).setText(keyWord);
		page.findViewById(R.id.btn_seach).performClick();
	}

	@Test
	public void theRulesListSearchOpenAnInformationAndTheBarOpensCustomisation() throws Exception {
		open("test", "123456");
		ListView list = (ListView) page.findViewById(R.id.subscribe_listview);
		SubscribeInformationAdapter rows = MainScreenRun.adapter(list);
		waitUntil(() -> rows.getCount() > 0);
		// Once rows exist, the default picture is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.default_bg).getVisibility());
		assertEquals("定制设置", text(main.getWindow().getDecorView(), R.id.rightButton));
		int all = rows.getCount();
		String title = String.valueOf(rows.dataList.get(0).get("InfoTitle"));
		search(title);
		// Searching one row's title narrows the list.
		waitUntil(() -> rows.getCount() < all);
		Map<String, Object> first = rows.dataList.get(0);
		assertEquals(title, first.get("InfoTitle"));
		// Position 1 opens the first entry of dataList, so list positions run one ahead of the
		// adapter's rows.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("InfoID"), detail.getStringExtra("InfoID"));
		// The detail receives the row's InfoTypeCode as TypeCode.
		assertEquals(first.get("InfoTypeCode"), detail.getStringExtra("TypeCode"));

		search("没有这样的标题");
		// A search with no match empties the list and shows a no-data toast.
		waitUntil(() -> rows.getCount() == 0);
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.right_action).performClick();
		assertEquals(MoreCustomizedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnThePageAfterALoadMoreTheListStartsAgainFromPageOne() throws Exception {
		MainScreenRun.login("test", "123456");
		// With these rules the first load yields a full 20 rows, so a pull-up can bring 20 more.
		WebService.RssSetRule("", "", "01");
		open("test", "123456");
		ListView list = (ListView) page.findViewById(R.id.subscribe_listview);
		SubscribeInformationAdapter rows = MainScreenRun.adapter(list);
		waitUntil(() -> rows.getCount() == 20);
		MainScreenRun.loadMore(list);
		waitUntil(() -> rows.getCount() == 40);
		controller.pause().stop();
		// Stopping and restarting the screen reloads from the first page, so 40 rows drop back to
		// 20.
		controller.restart().resume();
		waitUntil(() -> rows.getCount() == 20);
		// Puts the account's rules back after the run.
		WebService.RssSetRule("32|3301", "1|2", "01|02");
	}

	@Test
	public void withoutRulesTheDefaultPictureShows() throws Exception {
		// The guest account has no rules, so the page shows its default picture and a toast
		// instead of rows.
		open("guest", "654321");
		waitUntil(() -> page.findViewById(R.id.default_bg).getVisibility() == View.VISIBLE);
		assertEquals("未设置订阅规则", ShadowToast.getTextOfLatestToast());
		// a rule set in 定制设置, and back on the page: its rows show instead of the picture
		controller.pause().stop();
		// The rule is set while the screen is stopped, and the reload on resume picks it up.
		WebService.RssSetRule("44", "4", "01|02");
		controller.restart().resume();
		SubscribeInformationAdapter rows = MainScreenRun.adapter((ListView) page.findViewById(R.id.subscribe_listview));
		waitUntil(() -> rows.getCount() > 0);
		assertEquals(View.GONE, page.findViewById(R.id.default_bg).getVisibility());
	}
}
