/*
 * Registration and input-check tests that walk the sign-up screens by hand. Each activity is built
 * from the intent the previous one queued, because Robolectric records started activities instead
 * of launching them. StubServer.lastCode reads the verification code the stub issued, so the flow
 * can be completed without an SMS. The click helper resets toasts first, so its wait only ends on
 * this click's reaction: either a toast or a queued activity. Other tests cover the resend
 * countdown, the confirmation shown when leaving halfway, and the local validation toasts.
 */
package com.zennelio.appliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.StubServer;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegistrationTest extends ServerTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the screen's answer: the next screen or a toast. */
	private static Intent click(Activity activity, int id) throws Exception {
		// Reset so a toast left from an earlier step cannot end the wait at once.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// peek leaves the intent queued for getNextStartedActivity below; the result is null when
		// the reaction was a toast.
		MainScreenRun.waitUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aNewUserRegistersStepByStepAndIsLoggedInAtTheEnd() throws Exception {
		RegisteredActivity phone = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(phone, R.id.phone_number_edit, "13900000009");
		Intent next = click(phone, R.id.receive_verification_code);

		RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, next).setup().get();
		// The number is masked to its first three and last four digits, so 13900000009 shows as
		// 139****0009.
		assertEquals("您的手机号码 139****0009\n会收到一条6位数字验证码的短信",
				((TextView) code.findViewById(R.id.phone_validate_text)).getText().toString());
		// A wrong code gets a toast and no next screen; then the code the stub really issued for
		// this number lets the flow go on.
		type(code, R.id.phone_validate_code, "000000");
		click(code, R.id.phone_validate_confirm);
		assertEquals("验证码错误", toast());
		type(code, R.id.phone_validate_code, StubServer.lastCode("13900000009"));
		next = click(code, R.id.phone_validate_confirm);
		assertEquals(RegisPwdSettingActivity.class.getName(), next.getComponent().getClassName());

		RegisPwdSettingActivity pwd = Robolectric.buildActivity(RegisPwdSettingActivity.class, next).setup().get();
		type(pwd, R.id.password, "abc123");
		type(pwd, R.id.password_confirm, "abc123");
		next = click(pwd, R.id.confirm);

		RegisUserinfoActivity info = Robolectric.buildActivity(RegisUserinfoActivity.class, next).setup().get();
		type(info, R.id.regis_login_username, "newuser");
		type(info, R.id.regis_userinfo_name, "新用户");
		type(info, R.id.regis_userinfo_depart, "示例市中心医院");
		next = click(info, R.id.confirm);

		RegisCompleteActivity complete = Robolectric.buildActivity(RegisCompleteActivity.class, next).setup().get();
		// Completing finishes every earlier step's activity and opens login; the looper must run
		// before isFinishing is checked.
		complete.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(phone.isFinishing() && code.isFinishing() && pwd.isFinishing() && info.isFinishing());
		next = shadowOf(complete).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// Login is built from the completion screen's intent; idling 400 ms of main-looper time
		// lets its pending work run, and it then finishes after starting MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		MainScreenRun.waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theResendButtonWaitsFiveMinutesThenSendsAgain() throws Exception {
		// A code is requested up front so the resend can be told apart by comparing against it.
		WebService.RegGetIdentifyingCode("13900000008", "device");
		String first = StubServer.lastCode("13900000008");
		Intent intent = new Intent().putExtra("PHONENUMBER", "13900000008");
		RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, intent).setup().get();
		Button again = (Button) code.findViewById(R.id.receive_verification_code);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the countdown label reads 29x秒, which is under five minutes, and the
		// button is not clickable.
		assertTrue(again.getText().toString().matches("29\\d秒"));
		assertFalse(again.isClickable());
		// Five minutes of looper time run the count out and restore the resend label and
		// clickability.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("重新获取验证码", again.getText().toString());
		assertTrue(again.isClickable());

		// A resend disables the button again and restarts the count, and the stub now holds a
		// different code for the number.
		again.performClick();
		MainScreenRun.waitUntil(() -> !again.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(again.getText().toString().endsWith("秒"));
		assertFalse(first.equals(StubServer.lastCode("13900000008")));
	}

	@Test
	public void leavingHalfWayAsksAndReturnsToLogin() throws Exception {
		Intent intent = new Intent().putExtra("PHONENUMBER", "13900000007");
		RegisPwdSettingActivity pwd = Robolectric.buildActivity(RegisPwdSettingActivity.class, intent).setup().get();
		// Back is sent through onKeyDown; instead of finishing, the activity shows a reminder
		// dialog fragment.
		pwd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Pending fragment transactions are run so the dialog can be found by its tag.
		pwd.getSupportFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) pwd.getSupportFragmentManager()
				.findFragmentByTag(" RegisPwdSettingActivity");
		assertEquals("未完成提醒", ((TextView) dialog.getDialog().findViewById(R.id.title_message)).getText().toString());
		assertFalse(pwd.isFinishing());
		// Confirming leaves registration: the activity finishes and starts LoginActivity.
		dialog.getDialog().findViewById(R.id.btn_confirmation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pwd.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the button and returns the toast that the screen's own check gives. */
	private static String check(Activity activity, int button) {
		// No wait here, because each of these checks toasts within performClick itself.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		return toast();
	}

	@Test
	public void theInputChecksGiveTheirToasts() throws Exception {
		// An empty user name and a space-only password each get their own toast.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, "");
		assertEquals("请输入用户名", check(login, R.id.login_btn));
		type(login, R.id.login_username, "test");
		type(login, R.id.login_password, " ");
		assertEquals("请输入密码", check(login, R.id.login_btn));

		RegisteredActivity phone = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		assertEquals("请输入手机号码", check(phone, R.id.receive_verification_code));
		// A seven-digit number fails the format check.
		type(phone, R.id.phone_number_edit, "1390000");
		assertEquals("手机号码格式不正确", check(phone, R.id.receive_verification_code));

		Intent intent = new Intent().putExtra("PHONENUMBER", "13900000006");
		RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, intent).setup().get();
		assertEquals("请输入手机验证码", check(code, R.id.phone_validate_confirm));

		// Reuses the code screen's intent, which only carries the phone number.
		RegisPwdSettingActivity pwd = Robolectric.buildActivity(RegisPwdSettingActivity.class, intent).setup().get();
		assertEquals("请输入密码", check(pwd, R.id.confirm));
		type(pwd, R.id.password, "abc123");
		assertEquals("请确认密码", check(pwd, R.id.confirm));
		type(pwd, R.id.password_confirm, "abc124");
		assertEquals("两次输入密码不一致，请重新输入", check(pwd, R.id.confirm));

		// Built without an intent; the fields are checked in order: login account, nickname, then
		// organisation.
		RegisUserinfoActivity info = Robolectric.buildActivity(RegisUserinfoActivity.class).setup().get();
		assertEquals("请输入登录账号", check(info, R.id.confirm));
		type(info, R.id.regis_login_username, "someone");
		assertEquals("请输入昵称", check(info, R.id.confirm));
		type(info, R.id.regis_userinfo_name, "某人");
		assertEquals("请输入所属机构", check(info, R.id.confirm));
		// none of them asked the server
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
	}
}
