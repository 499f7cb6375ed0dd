/*
 * Third registration step: the user fills in a login account, a nickname and an organisation, and
 * they are sent to WebService.UpdateUserInfo on an AbThread task. When ret is "1", the login
 * account is stored under user_name_key together with the login flag, and RegisCompleteActivity
 * opens. The step before this one stored password_key, so after both steps the preferences hold
 * both values. Leaving early through either back path shows the same confirmation dialog as the
 * password step. Confirming broadcasts the finish-all action and returns to LoginActivity.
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

public class RegisUserinfoActivity extends BasicAbActivity {
	private static final String TAG = " RegisUserinfoActivity";
	/**
	 * name holds the nickname and depart the organisation; mLoginName is the account later saved
	 * as user_name_key.
	 */
	private EditText name, depart, mLoginName;
	private Button confirmBtn;
	private SharedPreferences mSharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSharedPreferences = ZCapplianceApplication.getInstance()
				.getAbSharedPreferences();
		getTitleBar().setTitleText("完善个人信息");

		// Backing out of this screen discards registration, so a dialog is shown instead of a
		// plain finish.
		mLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ConfirmDialogFragment warnDialog = new ConfirmDialogFragment();
				// It is bound to the main thread because it is built inside the click. A message
				// delivered here dismisses the dialog, sends the finish-all broadcast and opens
				// LoginActivity.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						warnDialog.dismissAllowingStateLoss();
						Intent finishIntent = new Intent(
								"broadcast_finish_all_activity_action");
						sendBroadcast(finishIntent);
						Intent intent = new Intent();
						intent.setClass(RegisUserinfoActivity.this,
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
		return R.layout.regis_userinfo_layout;
	}

	private void initViews() {
		name = (EditText) findViewById(R.id.regis_userinfo_name);
		depart = (EditText) findViewById(R.id.regis_userinfo_depart);
		mLoginName = (EditText) findViewById(R.id.regis_login_username);
		confirmBtn = (Button) findViewById(R.id.confirm);

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doConfirmInfo();
			}
		});
	}

	/**
	 * The fields are checked in screen-independent order: login account, then nickname, then
	 * organisation. Only the first empty one, after trim, is reported. The request starts only
	 * when all three hold non-space text.
	 */
	protected void doConfirmInfo() {

		if ("".equals(mLoginName.getText().toString().trim())) {
			showToast("请输入登录账号");
		} else if ("".equals(name.getText().toString().trim())) {
			showToast("请输入昵称");
		} else if ("".equals(depart.getText().toString().trim())) {
			showToast("请输入所属机构");
		} else {
			UpdateUserInfo();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,
				R.anim.activity_global_close_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this shows the dialog and returns true so the activity stays open. For
		// other keys it returns false without calling super.onKeyDown.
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
					intent.setClass(RegisUserinfoActivity.this,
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
	 * 完善用户信息
	 */
	private void UpdateUserInfo() {
		// 网络检查
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			
			// This starts as null and is assigned in get(); update() dereferences it directly.
			BaseModel dataModel = null;

			@Override
			public void update() {
				// Any ret other than "1" leaves the preferences unchanged and only shows the
				// message from the server.
				if ("1".equals(dataModel.getRet())) {
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("is_login_system_key", true);
					editor.putString("user_name_key", mLoginName.getText().toString());
					// commit() writes synchronously, so user_name_key and the login flag are saved
					// before RegisCompleteActivity is started below.
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(RegisUserinfoActivity.this, RegisCompleteActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_global_open_enter,
							R.anim.activity_global_open_exit);
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// The values are sent untrimmed even though validation trimmed them, so leading or
				// trailing spaces reach the server.
				String jsonStr = WebService.UpdateUserInfo(mLoginName.getText().toString(), 
						name.getText().toString(),depart.getText().toString());
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

}
