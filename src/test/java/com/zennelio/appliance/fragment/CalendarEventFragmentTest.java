/*
 * Tests of the calendar events page under the fourth main tab, run after logging in as the test
 * user. Setup opens the page through MinePages, takes the event list's adapter and waits for the
 * first load. Helpers find events in the adapter's dataList by key and value, wait for a reload to
 * show a changed field, wait for dialog fragments under a tag, and drive the time picker that the
 * alert dialog opens. Rows reload from the server after each change, so the tests find an event
 * again by EventID instead of keeping its old map.
 */
package com.zennelio.appliance.fragment;

import static com.zennelio.appliance.MainScreenRun.text;
import static com.zennelio.appliance.MainScreenRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.adapter.CalendarAdapter;
import com.zennelio.appliance.adapter.EventAdapter;
import com.zennelio.appliance.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarEventFragmentTest extends ServerTest {
	private MainActivity main;
	private FragmentManager fm;
	private CalendarEventFragment calendar;
	private View page;
	private EventAdapter events;

	@Before
	public void openCalendar() throws Exception {
		MainScreenRun.login("test", "123456");
		main = MainScreenRun.openTab(3);
		fm = main.getSupportFragmentManager();
		calendar = (CalendarEventFragment) MinePages.open(main, 0);
		page = calendar.getView();
		events = MainScreenRun.adapter((ListView) page.findViewById(R.id.calendar_event_listview));
		waitUntil(() -> events.getCount() > 0);
	}

	private View row(Map<String, Object> event) {
		// Null convertView and parent inflate a fresh row each time; indexOf matches maps by
		// content.
		return events.getView(events.dataList.indexOf(event), null, null);
	}

	/** The first event whose key has the value (and, if asked, that ends more than an hour from now). */
	private Map<String, Object> find(String key, String value, boolean future) {
		for (Map<String, Object> m : events.dataList) {
			// Every event's end is parsed even when future is false, so any lookup needs
			// EventEndDate in this format.
			Date end = DateUtil.getDateFormat(String.valueOf(m.get("EventEndDate")), "yyyy-MM-dd HH:mm:ss");
			// 3600000 ms is one hour, so with future set, an event ending 30 minutes from now is
			// skipped.
			if (value.equals(String.valueOf(m.get(key))) && (!future || end.getTime() > System.currentTimeMillis() + 3600000)) {
				return m;
			}
		}
		return null;
	}

	/** Waits for the reloaded row of the same event to have the value, and returns it. */
	private Map<String, Object> reloaded(Map<String, Object> event, String key, String value) throws Exception {
		// Null until the reload brings the event back, and then true only once the field has the
		// expected value.
		waitUntil(() -> find("EventID", String.valueOf(event.get("EventID")), false) != null
				&& value.equals(String.valueOf(find("EventID", String.valueOf(event.get("EventID")), false).get(key))));
		return find("EventID", String.valueOf(event.get("EventID")), false);
	}

	private View dialog(String tag, Class<? extends Fragment> type) throws Exception {
		// isInstance also rejects another fragment type under the same tag, so the wait ends only
		// on the wanted dialog.
		waitUntil(() -> type.isInstance(fm.findFragmentByTag(tag)));
		return fm.findFragmentByTag(tag).getView();
	}

	/** Picks a time in the alert dialog's time picker and returns what the dialog then shows. */
	private String pickTime(View alert, int hour, int minute) throws Exception {
		alert.findViewById(R.id.alert_time).performClick();
		// The time picker sits under AddEventAlertDialogFragment.TAG, and its removal shows the
		// picked time has been applied.
		View picker = dialog(AddEventAlertDialogFragment.TAG, TimePickerFragment.class);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(minute);
		picker.findViewById(R.id.dialog_button_ok).performClick();
		waitUntil(() -> fm.findFragmentByTag(AddEventAlertDialogFragment.TAG) == null);
		return text(alert, R.id.alert_time);
	}

	private static void toast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMonthShowsAlertCountsAndTheDaysEventsFilteredByTheBoxes() throws Exception {
		// The header shows the current month, for example 2027年01月 for a January 2027 date.
		String month = DateUtil.getDateFormat(new Date(), "yyyy年MM月");
		assertEquals(month, text(page, R.id.current_date_textview));
		// today holds the seed's three alerts (a custom, a system and a calendar one)
		CalendarAdapter grid = (CalendarAdapter) ((GridView) page.findViewById(R.id.calendar_GridView)).getAdapter();
		// currentFlag is today's position in the grid, and its badge counts that day's alerts.
		assertEquals("3", text(grid.getView(grid.currentFlag, null, null), R.id.tip_num));
		int all = events.getCount(), mine = 0;
		for (Map<String, Object> m : events.dataList) {
			mine += "true".equals(String.valueOf(m.get("IsMy"))) ? 1 : 0;
		}
		// Both followed and unfollowed events must be present for the filter checks to mean
		// anything.
		assertTrue(mine > 0 && mine < all);
		// filter2 keeps only followed (IsMy) events, filter3 keeps the rest, and filter1 brings
		// all back.
		page.findViewById(R.id.checkbox_filter2).performClick();
		assertEquals(mine, events.getCount());
		page.findViewById(R.id.checkbox_filter3).performClick();
		assertEquals(all - mine, events.getCount());
		page.findViewById(R.id.checkbox_filter1).performClick();
		assertEquals(all, events.getCount());
		// a tap on a later day of the month lists that day's events (a custom one ends 3 days ahead)
		Calendar today = Calendar.getInstance();
		// Capped at the days left in the month so the click stays on this month's grid; on the
		// 30th of a 31-day month, ahead is 1.
		int ahead = Math.min(3, today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH));
		((GridView) page.findViewById(R.id.calendar_GridView)).performItemClick(null, grid.currentFlag + ahead, 0);
		waitUntil(() -> find("EventContent", "与代理机构确认开标时间", false) != null);

		// Paging forward changes the header, and paging back restores it.
		page.findViewById(R.id.next_month).performClick();
		waitUntil(() -> !month.equals(text(page, R.id.current_date_textview)));
		page.findViewById(R.id.last_month).performClick();
		waitUntil(() -> month.equals(text(page, R.id.current_date_textview)));
	}

	@Test
	public void aRowSetsAndDeletesItsAlertIsMarkedDoneAndFollowsItsProject() throws Exception {
		// An event with no alert that ends more than an hour from now, so an earlier alert time
		// can still be picked.
		Map<String, Object> event = find("IsAlert", "false", true);
		// a row that reuses the system alert's view (whose switch can't be turned off) can set its alert
		View system = row(find("AlertType", "系统提醒", false));
		assertFalse(system.findViewById(R.id.event_isOpen).isEnabled());
		// Rebinding the system row's view to this event must enable the switch again, so reused
		// views do not keep the disabled state.
		assertTrue(events.getView(events.dataList.indexOf(event), system, null).findViewById(R.id.event_isOpen).isEnabled());
		row(event).findViewById(R.id.event_isOpen).performClick();
		View alert = dialog(CalendarEventFragment.TAG, AddEventAlertDialogFragment.class);
		// The alert dialog is prefilled with the end date's first 10 characters, yyyy-MM-dd, and
		// "project,content".
		assertEquals(String.valueOf(event.get("EventEndDate")).substring(0, 10), text(alert, R.id.alert_date));
		assertEquals(event.get("EventProjectName") + "," + event.get("EventContent"), text(alert, R.id.alert_content));
		// on the end date, a time after the end is refused and the dialog stays
		String end = String.valueOf(event.get("EventEndDate"));
		// The end's hour is picked with its minute plus one, so for an end at 17:30 this picks
		// 17:31; confirm refuses it and the dialog stays added.
		pickTime(alert, Integer.parseInt(end.substring(11, 13)), Integer.parseInt(end.substring(14, 16)) + 1);
		alert.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("提醒时间不能在截止时间之后！", ShadowToast.getTextOfLatestToast());
		assertTrue(fm.findFragmentByTag(CalendarEventFragment.TAG).isAdded());
		// pickTime reads back the zero-padded HH:mm the dialog now shows.
		assertEquals("08:05", pickTime(alert, 8, 5));
		alert.findViewById(R.id.alert_date).performClick();
		View picker = dialog(AddEventAlertDialogFragment.TAG, DatePickerFragment.class);
		// The date picker is set one day before the shown date, and the dialog shows that date
		// back as yyyy-MM-dd.
		Calendar before = Calendar.getInstance();
		before.setTime(DateUtil.getDateFormat(text(alert, R.id.alert_date), "yyyy-MM-dd"));
		before.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.date_dialog_datepicker)).updateDate(before.get(Calendar.YEAR),
				before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(DateUtil.getDateFormat(before.getTime(), "yyyy-MM-dd"), text(alert, R.id.alert_date));
		alert.findViewById(R.id.btn_confirmation).performClick();
		toast("提醒设置成功");
		event = reloaded(event, "IsAlert", "true");

		// Tapping the switch of an event that has an alert asks for deletion through a
		// DeleteCommentDialogFragment tagged SelectUploadModeDialogFragment.
		row(event).findViewById(R.id.event_isOpen).performClick();
		dialog("SelectUploadModeDialogFragment", DeleteCommentDialogFragment.class).findViewById(R.id.btn_delete).performClick();
		toast("提醒已删除");
		reloaded(event, "IsAlert", "false");

		Map<String, Object> followed = find("IsMy", "true", false);
		assertEquals("false", String.valueOf(followed.get("IsDo")));
		// Marking a followed event done turns its button into a disabled 已完成 label after the
		// reload.
		row(followed).findViewById(R.id.btn_completed).performClick();
		View doneRow = row(reloaded(followed, "IsDo", "true"));
		TextView done = (TextView) doneRow.findViewById(R.id.btn_completed);
		assertEquals("已完成", done.getText().toString());
		assertFalse(done.isEnabled());
		// a followed event still to do, in the done row's view, can be marked done
		for (Map<String, Object> m : events.dataList) {
			if ("true".equals(String.valueOf(m.get("IsMy"))) && "false".equals(String.valueOf(m.get("IsDo")))) {
				// done still points into doneRow, so rebinding that view to an undone event must
				// restore 完成 and enable it.
				events.getView(events.dataList.indexOf(m), doneRow, null);
				assertEquals("完成", done.getText().toString());
				assertTrue(done.isEnabled());
				break;
			}
		}

		Map<String, Object> other = find("IsMy", "false", false);
		// Events whose ProjectID is "0" are passed over by stepping forward in dataList to the
		// next event.
		while ("0".equals(String.valueOf(other.get("ProjectID")))) {
			other = events.dataList.get(events.dataList.indexOf(other) + 1);
		}
		View header = row(other).findViewById(R.id.btn_concern_area);
		assertEquals("我要关注", text(header, R.id.connern_lable));
		// Following the project reloads the row with IsMy set to true.
		header.performClick();
		reloaded(other, "IsMy", "true");

		// a custom event of a project, bound into a calendar row's view, shows no follow button
		Map<String, Object> custom = new HashMap<>(events.dataList.get(0));
		custom.put("EventType", "自定义事件");
		custom.put("ProjectID", "99");
		events.dataList.add(custom);
		events.notifyDataSetChanged();
		View calendarRow = row(events.dataList.get(0));
		assertEquals(View.VISIBLE, calendarRow.findViewById(R.id.btn_concern_area).getVisibility());
		// Binding the custom row into the calendar row's view must hide the follow area that the
		// calendar row showed.
		assertEquals(View.GONE, events.getView(events.dataList.size() - 1, calendarRow, null).findViewById(R.id.btn_concern_area).getVisibility());
	}

	@Test
	public void addEventAddsACustomEventWhoseAlertCannotBeSetOnceItsEndHasPassed() throws Exception {
		// On this tab the main screen's right button reads 添加事件 and opens an empty alert dialog.
		assertEquals("添加事件", text(main.getWindow().getDecorView(), R.id.rightButton));
		main.findViewById(R.id.right_action).performClick();
		View alert = dialog(CalendarEventFragment.TAG, AddEventAlertDialogFragment.class);
		// Confirming without content is refused with a toast.
		alert.findViewById(R.id.btn_confirmation).performClick();
		assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
		((EditText) alert.findViewById(R.id.alert_content)).setText("核对报价单;附件"); // a ";" in it is kept
		// 00:00 is picked so the new event's end has already passed today, which the last step
		// relies on.
		assertEquals("00:00", pickTime(alert, 0, 0));
		alert.findViewById(R.id.btn_confirmation).performClick();
		toast("提醒添加成功");
		waitUntil(() -> find("EventContent", "核对报价单;附件", false) != null);
		Map<String, Object> added = find("EventContent", "核对报价单;附件", false);
		assertEquals("自定义事件", added.get("EventType"));

		// The switch of a passed event starts ActivityCommonDialog through the application's queue
		// rather than the activity's.
		row(added).findViewById(R.id.event_isOpen).performClick();
		waitUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
		Intent notice = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ActivityCommonDialog.class.getName(), notice.getComponent().getClassName());
		assertEquals("截止时间已过，不能再设置提醒！", notice.getStringExtra("dialog_context"));
	}

	@Test
	public void theTimePickerShownWithAListenerGivesItTheTime() throws Exception {
		// Built directly with only an EndDate argument: with the end at 10:30, OK without changes
		// reports the string 08:30, hour 8 and minute 30.
		TimePickerFragment picker = new TimePickerFragment();
		Bundle end = new Bundle();
		end.putString("EndDate", "2027-01-31 10:30:00");
		picker.setArguments(end);
		String[] picked = new String[1];
		// The three-argument show registers the listener that receives the time string and the two
		// ints.
		picker.show(fm, "time", (time, hour, minute) -> picked[0] = time + " " + hour + " " + minute);
		dialog("time", TimePickerFragment.class).findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("08:30 8 30", picked[0]);
	}

	@Test
	public void monthPagingFromTheLastDayOfAMonthMovesOneMonth() throws Exception {
		// currentDate is private, so reflection sets the shown date to a month's last day; 31
		// January plus one month must show February, not March.
		java.lang.reflect.Field shown = CalendarEventFragment.class.getDeclaredField("currentDate");
		shown.setAccessible(true);
		shown.set(calendar, DateUtil.getDateFormat("2027-01-31 10:00:00", "yyyy-MM-dd HH:mm:ss"));
		page.findViewById(R.id.next_month).performClick();
		assertEquals("2027年02月", text(page, R.id.current_date_textview));
		assertEquals("01月", text(page, R.id.last_date_textview));
		assertEquals("03月", text(page, R.id.next_date_textview));
		// Paging back from 31 March must land on February as well.
		shown.set(calendar, DateUtil.getDateFormat("2027-03-31 10:00:00", "yyyy-MM-dd HH:mm:ss"));
		page.findViewById(R.id.last_month).performClick();
		assertEquals("2027年02月", text(page, R.id.current_date_textview));
		waitUntil(() -> fm.findFragmentByTag("CalendarEventFragment") == null);
	}
}
