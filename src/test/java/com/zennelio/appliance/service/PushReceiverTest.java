/*
 * Feeds push messages to the app as the push library's broadcast would, then follows where the app
 * routes them. If the app is in front, a dialog activity asks first. If it is behind, a
 * notification leads through BackgroundActivity. If it is not running, the notification leads
 * through login. NotificationDao records whether each notification has been read. MainActivity
 * routes on a delay, so route() must run before checking the screen that opens.
 */
package com.zennelio.appliance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.BackgroundActivity;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.db.NotificationDao;
import com.zennelio.appliance.fragment.RealTimeInfoTypesFragment;
import com.zennelio.appliance.fragment.UserInfoFragment;
import com.zennelio.appliance.global.ZCapplianceApplication;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushReceiverTest extends ServerTest {

	/**
	 * The tests show how the fields are used: P1 gives the type name and dialog title, P2 the
	 * text, P3 the type code and P4 the InfoID of the information to open.
	 */
	private static final String INFO = "{\"MType\":\"资讯\",\"P1\":\"中标公告\",\"P2\":\"示例医院设备采购项目中标公告\",\"P3\":\"02\",\"P4\":\"48\"}";
	/**
	 * A reminder has no type code or id, so tapping it opens the calendar page instead of a
	 * detail.
	 */
	private static final String ALERT = "{\"MType\":\"提醒\",\"P1\":\"日程\",\"P2\":\"明天上午开标\",\"P3\":\"\",\"P4\":\"\"}";
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the push service does with a message: the action-10001 broadcast with its payload. */
	private void push(String payload) {
		// The broadcast is limited to this package and carries the payload as UTF-8 bytes under
		// action 10001.
		app.sendBroadcast(new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("appid", "app").putExtra("taskid", "task")
				.putExtra("messageid", "msg").putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
		// Idling the main looper lets the receiver handle the broadcast before the test reads its
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A task of this app exists, as while the app runs in front or behind another. */
	private void running() {
		// With MainActivity as both top and base activity, the receiver treats the app as running;
		// without this the task list is empty.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private Notification onlyNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The assertion fails unless exactly one notification is posted.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** The delayed routing of MainActivity's receiver (500 ms, then 200 ms). */
	private static void route() {
		// 500 + 200 ms is 700 ms, so 800 ms lets both delayed steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	private static void assertOpensInformation(MainActivity main) {
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RealTimeInformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("48", detail.getStringExtra("InfoID"));
		assertEquals("02", detail.getStringExtra("TypeCode"));
		assertEquals("中标公告", detail.getStringExtra("InfoType"));
		RealTimeInfoTypesFragment types = (RealTimeInfoTypesFragment) main.getSupportFragmentManager()
				.findFragmentByTag("tabRealTimeInfoTypes");
		// The information tab also switches to page 1, the page for type code 02.
		assertEquals(1, types.mAbSlidingTabView.getViewPager().getCurrentItem());
	}

	@Test
	public void theClientIdIsKeptAndBoundWhenTheMainScreenResumes() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String id = app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE).getString("clientid", null);
		// The client id the app stores must match the one kept in the push preferences file.
		assertEquals(id, ZCapplianceApplication.getValueByKey("client_id_key", String.class));

		MainScreenRun.login("test", "123456");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Resuming the main screen sends that id to the server, and the test waits for the bind
		// call that returns 1 to appear in the stub server's log.
		MainScreenRun.waitUntil(() -> StubServer.logHas("UserInfoBindGeTui {\"GeTuiID\":\"" + id + "\"} -> 1"));
	}

	@Test
	public void aPushWhileTheAppIsInFrontAsksThenOpensTheInformation() throws Exception {
		MainScreenRun.login("test", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		running();
		push(INFO);
		// In front, the push starts a dialog activity rather than posting a notification.
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityCommonDialog.class.getName(), ask.getComponent().getClassName());
		ActivityCommonDialog dialog = Robolectric.buildActivity(ActivityCommonDialog.class, ask).setup().get();
		// The title is P1 with 通知 appended, and the content is P2.
		assertEquals("中标公告通知", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("示例医院设备采购项目中标公告", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
		dialog.findViewById(R.id.btn_confirmation).performClick();
		route();
		assertOpensInformation(main);
		// The main screen stays open to show the information.
		assertFalse(main.isFinishing());
	}

	@Test
	public void aPushBehindIsANotificationWhoseTapMarksItReadAndOpensTheCalendar() throws Exception {
		MainScreenRun.login("test", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing the main screen puts the app behind, so the push becomes a notification.
		controller.pause();
		running();
		push(ALERT);
		Notification shown = onlyNotification();
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("日程", ((TextView) view.findViewById(R.id.msg_title)).getText().toString());
		assertEquals("明天上午开标", ((TextView) view.findViewById(R.id.msg_context)).getText().toString());
		NotificationDao dao = new NotificationDao(app);
		// The dao's notification id belongs to the notification just stored, which starts out
		// unread.
		int id = dao.getNotificationId();
		assertFalse(dao.checkNotificationIsRead(id));

		shown.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(BackgroundActivity.class.getName(), tap.getComponent().getClassName());
		BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class, tap).setup().get();
		// BackgroundActivity marks the notification read and finishes itself right away.
		assertTrue(dao.checkNotificationIsRead(id));
		assertTrue(background.isFinishing());
		route();
		MainActivity main = controller.get();
		assertEquals("我的", main.getTitleBar().getTitleTextButton().getText().toString());
		UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("tabUserInfo");
		// The reminder switches to the 我的 tab and to page 0 of its pager.
		assertEquals(0, mine.mPager.getCurrentItem());
		// tapped again (the notifications share one intent), it is read already and closes at once
		shown.contentIntent.send();
		assertTrue(Robolectric.buildActivity(BackgroundActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
	}

	@Test
	public void aPushWhileTheAppIsNotRunningOpensLoginAndThenTheInformation() throws Exception {
		push(INFO);
		NotificationDao dao = new NotificationDao(app);
		// The id is read before the second push, so it belongs to the first notification.
		int id = dao.getNotificationId();
		push(ALERT); // a later push leaves the first notification its own push
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the first notification, though it is older, still opens the information its own
		// push carried.
		shadowOf(nm).getNotification(id).contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("test");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		MainScreenRun.waitUntil(login::isFinishing);
		Intent toMain = shadowOf(login).getNextStartedActivity();
		// Login passes the notification id on to MainActivity, so the information opens after
		// signing in.
		assertEquals(id, toMain.getIntExtra("notification_id_key", 0));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// Creating MainActivity with that id marks the notification read.
		assertTrue(dao.checkNotificationIsRead(id));
		route();
		assertOpensInformation(main);
	}
}
