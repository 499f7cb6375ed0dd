package com.zennelio.appliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zennelio.appliance.R;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.Wait;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.adapter.CalendarAdapter;
import com.zennelio.appliance.adapter.EventAdapter;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventFragmentTest {
	private MainActivity main;
	private CalendarEventFragment calendar;
	private View page;
	private EventAdapter events;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Logs in as the paid user, opens the main screen and its "我的" tab, whose first page is the calendar. */
	@Before
	public void openCalendar() throws Exception {
		WebService.TokenID = new BaseModel(CommonJSONParser.parse(WebService.Login("test", "123456", "d"))).getData().toString();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// (the tab strip's views are not drawn under Robolectric: this is what tapping "我的" does)
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("tabUserInfo") != null);
		UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("tabUserInfo");
		calendar = (CalendarEventFragment) mine.mPager.getAdapter().instantiateItem(mine.mPager, 0);
		page = calendar.getView();
		ListView list = (ListView) page.findViewById(R.id.calendar_event_listview);
		events = (EventAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Wait.until(() -> events.getCount() > 0);
	}

	@After
	public void logout() {
		WebService.TokenID = "testtoenid";
	}

	private CalendarAdapter grid() {
		return (CalendarAdapter) ((android.widget.GridView) page.findViewById(R.id.calendar_GridView)).getAdapter();
	}

	private View row(Map<String, Object> event) {
		return events.getView(events.dataList.indexOf(event), null, null);
	}

	private Map<String, Object> find(String key, String value, boolean future) {
		for (Map<String, Object> m : events.dataList) {
			Date end = DateUtil.getDateFormat(String.valueOf(m.get("EventEndDate")), "yyyy-MM-dd HH:mm:ss");
			if (value.equals(String.valueOf(m.get(key))) && (!future || end.getTime() > System.currentTimeMillis() + 3600000)) {
				return m;
			}
		}
		return null;
	}

	private AddEventAlertDialogFragment alertDialog() throws Exception {
		FragmentManager fm = main.getSupportFragmentManager();
		Wait.until(() -> fm.findFragmentByTag(CalendarEventFragment.TAG) instanceof AddEventAlertDialogFragment);
		return (AddEventAlertDialogFragment) fm.findFragmentByTag(CalendarEventFragment.TAG);
	}

	private void toast(String text) throws Exception {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMonthShowsAlertCountsAndTheDaysEventsFilteredByTheBoxes() throws Exception {
		String month = DateUtil.getDateFormat(new Date(), "yyyy年MM月");
		assertEquals(month, ((TextView) page.findViewById(R.id.current_date_textview)).getText().toString());
		// today holds the seed's three alerts (a custom, a system and a calendar one)
		View today = grid().getView(grid().currentFlag, null, null);
		assertEquals("3", ((TextView) today.findViewById(R.id.tip_num)).getText().toString());
		int all = events.getCount(), mine = 0;
		for (Map<String, Object> m : events.dataList) {
			mine += "true".equals(String.valueOf(m.get("IsMy"))) ? 1 : 0;
		}
		assertTrue(mine > 0 && mine < all);
		page.findViewById(R.id.checkbox_filter2).performClick();
		assertEquals(mine, events.getCount());
		page.findViewById(R.id.checkbox_filter3).performClick();
		assertEquals(all - mine, events.getCount());
		page.findViewById(R.id.checkbox_filter1).performClick();
		assertEquals(all, events.getCount());

		page.findViewById(R.id.next_month).performClick();
		Wait.until(() -> !month.equals(((TextView) page.findViewById(R.id.current_date_textview)).getText().toString()));
		page.findViewById(R.id.last_month).performClick();
		Wait.until(() -> month.equals(((TextView) page.findViewById(R.id.current_date_textview)).getText().toString()));
	}

	/** Picks a time in the alert dialog's time picker and returns what the dialog then shows. */
	private String pickTime(AddEventAlertDialogFragment dialog, int hour, int minute) throws Exception {
		dialog.getView().findViewById(R.id.alert_time).performClick();
		FragmentManager fm = main.getSupportFragmentManager();
		Wait.until(() -> fm.findFragmentByTag(AddEventAlertDialogFragment.TAG) instanceof TimePickerFragment);
		View picker = fm.findFragmentByTag(AddEventAlertDialogFragment.TAG).getView();
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(minute);
		picker.findViewById(R.id.dialog_button_ok).performClick();
		Wait.until(() -> fm.findFragmentByTag(AddEventAlertDialogFragment.TAG) == null);
		return ((TextView) dialog.getView().findViewById(R.id.alert_time)).getText().toString();
	}

	private Map<String, Object> reloaded(Map<String, Object> event, String key, String value) throws Exception {
		Object id = event.get("EventID");
		Wait.until(() -> {
			for (Map<String, Object> m : events.dataList) {
				if (id.equals(m.get("EventID")) && value.equals(String.valueOf(m.get(key)))) {
					return true;
				}
			}
			return false;
		});
		for (Map<String, Object> m : events.dataList) {
			if (id.equals(m.get("EventID"))) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aRowSetsAndDeletesItsAlertIsMarkedDoneAndFollowsItsProject() throws Exception {
		Map<String, Object> event = find("IsAlert", "false", true);
		row(event).findViewById(R.id.event_isOpen).performClick();
		AddEventAlertDialogFragment dialog = alertDialog();
		String end = String.valueOf(event.get("EventEndDate"));
		assertEquals(end.substring(0, 10), ((TextView) dialog.getView().findViewById(R.id.alert_date)).getText().toString());
		assertEquals(event.get("EventProjectName") + "," + event.get("EventContent"),
				((EditText) dialog.getView().findViewById(R.id.alert_content)).getText().toString());
		assertEquals("08:05", pickTime(dialog, 8, 5));
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		toast("提醒设置成功");
		event = reloaded(event, "IsAlert", "true");

		row(event).findViewById(R.id.event_isOpen).performClick();
		Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment") != null);
		main.getSupportFragmentManager().findFragmentByTag("SelectUploadModeDialogFragment").getView()
				.findViewById(R.id.btn_delete).performClick();
		toast("提醒已删除");
		reloaded(event, "IsAlert", "false");

		Map<String, Object> followed = find("IsMy", "true", false);
		assertEquals("false", String.valueOf(followed.get("IsDo")));
		row(followed).findViewById(R.id.btn_completed).performClick();
		followed = reloaded(followed, "IsDo", "true");
		TextView done = (TextView) row(followed).findViewById(R.id.btn_completed);
		assertEquals("已完成", done.getText().toString());
		assertTrue(!done.isEnabled());

		Map<String, Object> other = find("IsMy", "false", false);
		while ("0".equals(String.valueOf(other.get("ProjectID")))) {
			other = events.dataList.get(events.dataList.indexOf(other) + 1);
		}
		View header = row(other).findViewById(R.id.btn_concern_area);
		assertEquals("我要关注", ((TextView) header.findViewById(R.id.connern_lable)).getText().toString());
		header.performClick();
		reloaded(other, "IsMy", "true");
	}

	@Test
	public void addEventAddsACustomEventWhoseAlertCannotBeSetOnceItsEndHasPassed() throws Exception {
		TextView bar = (TextView) main.findViewById(R.id.rightButton);
		assertEquals("添加事件", bar.getText().toString());
		main.findViewById(R.id.right_action).performClick();
		AddEventAlertDialogFragment dialog = alertDialog();
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.getView().findViewById(R.id.alert_content)).setText("核对报价单");
		assertEquals("00:00", pickTime(dialog, 0, 0));
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		toast("提醒添加成功");
		Wait.until(() -> find("EventContent", "核对报价单", false) != null);
		Map<String, Object> added = find("EventContent", "核对报价单", false);
		assertEquals("自定义事件", added.get("EventType"));

		row(added).findViewById(R.id.event_isOpen).performClick();
		Wait.until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
		android.content.Intent notice = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ActivityCommonDialog.class.getName(), notice.getComponent().getClassName());
		assertEquals("截止时间已过，不能再设置提醒！", notice.getStringExtra("dialog_context"));
	}

	@Test
	public void theAlertMustHaveContentAndComeNoLaterThanTheEnd() throws Exception {
		Map<String, Object> event = find("IsAlert", "false", true);
		row(event).findViewById(R.id.event_isOpen).performClick();
		AddEventAlertDialogFragment dialog = alertDialog();
		EditText content = (EditText) dialog.getView().findViewById(R.id.alert_content);
		content.setText("  ");
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
		content.setText("按时购买");
		String end = String.valueOf(event.get("EventEndDate"));
		int hour = Integer.parseInt(end.substring(11, 13)), minute = Integer.parseInt(end.substring(14, 16));
		pickTime(dialog, hour, minute + 1);
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		assertEquals("提醒时间不能在截止时间之后！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isAdded());
		pickTime(dialog, hour, minute);
		dialog.getView().findViewById(R.id.btn_confirmation).performClick();
		toast("提醒设置成功");
	}

	@Test
	public void monthPagingFromTheLastDayOfAMonthMovesOneMonth() throws Exception {
		java.lang.reflect.Field shown = CalendarEventFragment.class.getDeclaredField("currentDate");
		shown.setAccessible(true);
		TextView month = (TextView) page.findViewById(R.id.current_date_textview);
		shown.set(calendar, DateUtil.getDateFormat("2027-01-31 10:00:00", "yyyy-MM-dd HH:mm:ss"));
		page.findViewById(R.id.next_month).performClick();
		assertEquals("2027年02月", month.getText().toString());
		assertEquals("01月", ((TextView) page.findViewById(R.id.last_date_textview)).getText().toString());
		assertEquals("03月", ((TextView) page.findViewById(R.id.next_date_textview)).getText().toString());
		shown.set(calendar, DateUtil.getDateFormat("2027-03-31 10:00:00", "yyyy-MM-dd HH:mm:ss"));
		page.findViewById(R.id.last_month).performClick();
		assertEquals("2027年02月", month.getText().toString());
	}
}
