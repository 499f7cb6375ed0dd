/*
 * Second registration step: the user enters a password twice, it is checked locally and then sent
 * with the phone number to WebService.ResetPassword on an AbThread task. A ret of "1" opens
 * RegisUserinfoActivity and stores the login flag and the password in the application's shared
 * preferences. Any other ret shows the server message. The title-bar back view and the hardware
 * back key both show the same leave-registration dialog.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.ConfirmDialogFragment;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

public class RegisPwdSettingActivity extends BasicAbActivity {
	private static final String TAG = " RegisPwdSettingActivity";
	private EditText passWord, passWordConfirm;
	private Button confirmBtn;
	/**
	 * Comes from the PHONENUMBER extra that RegisteredActivity fills with the trimmed number; it
	 * is null if the extra is absent, and it is sent unchanged in get().
	 */
	private String phoneNumber;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreferences = ZCapplianceApplication.getInstance()
				.getAbSharedPreferences();
		phoneNumber = getIntent().getStringExtra("PHONENUMBER");
		getTitleBar().setTitleText("设置密码");

		// Overrides the title-bar back view so it asks for confirmation instead of finishing this
		// screen.
		mLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ConfirmDialogFragment warnDialog = new ConfirmDialogFragment();
				// This Handler is created on the main thread, so handleMessage runs there. Any
				// message it receives counts as confirmation: it dismisses the dialog, broadcasts
				// the finish-all action, then opens LoginActivity.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						warnDialog.dismissAllowingStateLoss();
						Intent finishIntent = new Intent(
								"broadcast_finish_all_activity_action");
						sendBroadcast(finishIntent);
						Intent intent = new Intent();
						intent.setClass(RegisPwdSettingActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				};
				Bundle bundle = new Bundle();
				bundle.putString("dialog_title", "未完成提醒");
				bundle.putString("dialog_context", "您还未完成注册操作，确认退出？");
				warnDialog.setArguments(bundle);
				warnDialog.setmHandler(handler);
				warnDialog.show(getSupportFragmentManager(), TAG);
			}
		});
		initViews();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.password_setting_layout;
	}

	private void initViews() {
		passWord = (EditText) findViewById(R.id.password);
		passWordConfirm = (EditText) findViewById(R.id.password_confirm);
		confirmBtn = (Button) findViewById(R.id.confirm);

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doConfirmInfo();
			}
		});
	}

	/**
	 * The checks stop at the first failure and show a toast: empty password, then empty
	 * confirmation, then mismatch. Emptiness is tested after trim, so input of only spaces counts
	 * as empty. The comparison uses the untrimmed text, so "abc" and "abc " do not match.
	 */
	protected void doConfirmInfo() {

		if ("".equals(passWord.getText().toString().trim())) {
			showToast("请输入密码");
		} else if ("".equals(passWordConfirm.getText().toString().trim())) {
			showToast("请确认密码");
		} else if (!passWord.getText().toString()
				.equals(passWordConfirm.getText().toString())) {
			showToast("两次输入密码不一致，请重新输入");
		} else {
			ResetPassword();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish() so that every exit, from any path, gets the shared
		// closing transition.
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; returning true stops the system from closing the activity.
		// Other keys return false without calling super.onKeyDown.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final ConfirmDialogFragment warnDialog = new ConfirmDialogFragment();
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					warnDialog.dismissAllowingStateLoss();
					Intent finishIntent = new Intent(
							"broadcast_finish_all_activity_action");
					sendBroadcast(finishIntent);
					Intent intent = new Intent();
					intent.setClass(RegisPwdSettingActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			};
			Bundle bundle = new Bundle();
			bundle.putString("dialog_title", "未完成提醒");
			bundle.putString("dialog_context", "您还未完成注册操作，确认退出？");
			warnDialog.setArguments(bundle);
			warnDialog.setmHandler(handler);
			warnDialog.show(getSupportFragmentManager(), TAG);
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置注册密码
	 */
	private void ResetPassword() {
		// 网络检查
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			// get() sets this field and update() reads it, so update depends on get having
			// completed first.
			BaseModel dataModel = null;

			@Override
			public void update() {
				// Only "1" counts as success. Any other value, including null, shows the message
				// from the server.
				if ("1".equals(dataModel.getRet())) {
					Intent intent = new Intent();
					intent.setClass(RegisPwdSettingActivity.this, RegisUserinfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_global_open_enter,
							R.anim.activity_global_open_exit);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("is_login_system_key", true);
					// The password field is read again here, after the request, and is stored
					// untrimmed.
					editor.putString("password_key", passWord.getText().toString());
					editor.commit();
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				String jsonStr = WebService.ResetPassword(phoneNumber, passWord
						.getText().toString());
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
