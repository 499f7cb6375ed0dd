/*
 * Drives the login screen through a wrong password, a good login, an automatic login on the next
 * start, and a login with the keep-name box cleared. After each step it checks the toast, the
 * loading dialog, the started screen and the stored preferences. All three screens share one
 * preferences store from the application, so the steps must run in this order: the second start
 * only logs in by itself because the first login stored the name, password and login flag.
 */
package com.zennelio.appliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.R;
import com.zennelio.appliance.ServerTest;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.webservice.WebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends ServerTest {

	/**
	 * Fills both fields, taps the button and waits for either outcome. It returns the next started
	 * intent, which is null when the login failed and no screen was started.
	 */
	static Intent login(LoginActivity activity, String name, String password) throws Exception {
		((EditText) activity.findViewById(R.id.login_username)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		// The wait below looks at the latest toast, so a toast left from an earlier attempt would
		// end it before this click is answered.
		ShadowToast.reset();
		activity.findViewById(R.id.login_btn).performClick();
		// A failed login shows a toast and a good one finishes the screen, so either ends the
		// wait.
		MainScreenRun.waitUntil(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loginKeepsOrClearsTheNameAsTheBoxSaysAndOpensTheMainScreen() throws Exception {
		SharedPreferences prefs = ZCapplianceApplication.getInstance().getAbSharedPreferences();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.launcher_view).getVisibility());

		assertNull(login(activity, "test", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.login_username)).setText("test");
		((EditText) activity.findViewById(R.id.login_password)).setText("123456");
		// Done by hand rather than through login so the dialog can be checked while the request is
		// still running.
		activity.findViewById(R.id.login_btn).performClick();
		// the loading dialog shows while the request runs and closes with its answer
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity").isAdded());
		MainScreenRun.waitUntil(activity::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginActivity"));
		assertEquals(32, WebService.TokenID.length());
		assertEquals("test", prefs.getString("user_name_key", null));
		assertEquals("123456", prefs.getString("password_key", null));
		assertTrue(prefs.getBoolean("is_login_system_key", false));

		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the next start logs in by itself behind the launcher view
		assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher_view).getVisibility());
		assertEquals("test", ((EditText) activity.findViewById(R.id.login_username)).getText().toString());
		// Moves the main looper's clock 400 ms ahead so that a step the screen posted with a delay
		// of up to that length gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		MainScreenRun.waitUntil(activity::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// commit writes synchronously, so the screen built next already sees the flag off and
		// shows the form instead of logging in by itself.
		prefs.edit().putBoolean("is_login_system_key", false).commit();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) activity.findViewById(R.id.login_save_username)).setChecked(false);
		login(activity, "test", "123456");
		assertTrue(activity.isFinishing());
		assertEquals("", prefs.getString("user_name_key", null));
		assertEquals("", prefs.getString("password_key", null));
		// The defaults of true make these checks prove that false was written, not that the key is
		// absent.
		assertFalse(prefs.getBoolean("remember", true));
		assertFalse(prefs.getBoolean("is_login_system_key", true));
	}
}
