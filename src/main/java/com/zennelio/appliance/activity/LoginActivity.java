/*
 * Runs the login screen and decides at launch whether to sign in on its own. Saved credentials
 * prefill the form. If either saved login flag is set, a launcher cover is shown and doLogin runs
 * after 400 ms using those prefilled values. doLogin runs the web request on an AbThread. On
 * success it stores the remember-me choice, sets WebService.TokenID and opens MainActivity,
 * forwarding any push payload. The isAutoLogin flag picks between silent failure handling (hide
 * the cover, show the form) and user feedback (progress dialog and toasts).
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.PushModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;
import com.igexin.sdk.PushManager;

/**
 * 登录页面
 */
public class LoginActivity extends AbActivity implements
		View.OnClickListener {
	private static final String TAG = "LoginActivity";
	/**
	 * Read once in onCreate; when true, the push payload and notification id are copied into the
	 * MainActivity intent.
	 */
	private boolean isPushFlag; // 标识是否由push启动程序
	private View mLauncherView;
	/**
	 * True only for the launch-time login. A button press clears it so the dialog and toasts are
	 * used.
	 */
	private boolean isAutoLogin = false;
	private Button loginBtn;
	private EditText userNameET, passWordET;
	private TextView registedText;
	private CheckBox saveUserName;
	private SharedPreferences mSharedPreferences; // 保存登录信息文件
	/**
	 * Shown only for manual logins and dismissed in update() under the same condition.
	 */
	private LoadingFragment dialog = LoadingFragment.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext()); // 初始化个推推送功能
		setContentView(R.layout.activity_login_layout);
		isPushFlag = getIntent().getBooleanExtra("is_push_key", false); // 判断是否由push启动
		mLauncherView = findViewById(R.id.launcher_view); // 获取展示图片
		mSharedPreferences = ZCapplianceApplication.getInstance().getAbSharedPreferences();
		initViews();

		// 判断是否自动登陆
		if (mSharedPreferences.getBoolean("is_login_system_key", false) || 
				mSharedPreferences.getBoolean("is_first_registered_complete_key", false)) {
			// Either flag is enough. Unchecking remember-me clears only is_login_system_key, so a
			// set registration flag still triggers auto-login.
			isAutoLogin = true;
		}
		// 自动登陆
		if (isAutoLogin) {
			mLauncherView.setVisibility(View.VISIBLE);
			// 延时后执行登录
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					doLogin();
				}
			}.sendMessageDelayed(Message.obtain(), 400);
		} else {
			mLauncherView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		userNameET = (EditText) findViewById(R.id.login_username);
		passWordET = (EditText) findViewById(R.id.login_password);
		saveUserName = (CheckBox) findViewById(R.id.login_save_username);
		registedText = (TextView) findViewById(R.id.login_registered);
		loginBtn = (Button) findViewById(R.id.login_btn);
		// 绑定监听事件
		registedText.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// 显示保存的数据
		saveUserName.setChecked(getRemember());
		// Auto-login reads these fields, so it always sends the credentials saved at the last
		// remembered login.
		userNameET.setText(getUserName());
		passWordET.setText(getPassword());
	}

	/**
	 * 触发事件监听
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.login_registered:
			// 跳转到注册界面
			Intent intent = new Intent();
			intent.setClass(this, RegisteredActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
			break;
		// 登录
		case R.id.login_btn:
			// Only the trimmed text is checked for emptiness; doLogin sends the untrimmed text.
			if ("".equals(userNameET.getText().toString().trim())) {
				showToast("请输入用户名");
			} else if ("".equals(passWordET.getText().toString().trim())) {
				showToast("请输入密码");
			} else {
				isAutoLogin = false;
				doLogin();
			}
			break;
		}
	}

	/**
	 * 登陆请求
	 */
	private void doLogin() {
		final String userName = userNameET.getText().toString(), passWord = passWordET
				.getText().toString();
		// Auto mode fails silently by dropping the cover to reveal the form; manual mode warns the
		// user and shows the progress dialog.
		if (isAutoLogin) {
			if (!AbAppUtil.isNetworkAvailable(this)) {
				mLauncherView.setVisibility(View.GONE);
				return;
			}
		} else {
			if (!AbAppUtil.isNetworkAvailable(this)) {
				showToast("网络异常，请检查网络！");
				return;
			}
			dialog.setLoadMessage("正在登录\n请稍后");
			dialog.show(getSupportFragmentManager(), "LoginActivity");
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Filled by get() from the server reply; update() depends on get() having run first.
			BaseModel dataModel = null;
			
			@Override
			public void update() {
				if (!isAutoLogin) {
					dialog.dismissAllowingStateLoss();
				}
				// A ret of "1" is the only value treated as success; anything else goes to the
				// failure branch using the reply's message.
				if ("1".equals(dataModel.getRet())) {
					// 保存用户名和密码
					if (saveUserName.isChecked()) {
						saveRemember(true);
						saveUserNameAndPassword(userName, passWord);
						// Remembering also sets the flag that makes the next launch auto-login.
						// Otherwise the stored name and password are blanked and the flag is
						// cleared.
						mSharedPreferences.edit()
								.putBoolean("is_login_system_key", true)
								.commit();
					} else {
						saveRemember(false);
						saveUserNameAndPassword("", "");
						mSharedPreferences.edit()
								.putBoolean("is_login_system_key", false)
								.commit();
					}
					
					// 赋值ToeknID
					WebService.TokenID = dataModel.getData().toString();
					// WebService.TokenID is set from the reply's data on the line above, before
					// MainActivity starts.
					Intent intent = new Intent(getApplication(),
							MainActivity.class);
					// Passes the push data and notification id on, so MainActivity can handle the
					// notification that launched the app.
					if (isPushFlag) {
						int id = getIntent().getIntExtra(
								"notification_id_key", 0);
						intent.putExtra("is_push_key", isPushFlag);
						PushModel pushModel = (PushModel) getIntent()
								.getSerializableExtra("push_data_key");
						intent.putExtra("push_data_key", pushModel);
						intent.putExtra("notification_id_key", id);
					}
					startActivity(intent);
					overridePendingTransition(
							R.anim.activity_global_open_enter,
							R.anim.activity_global_open_exit);
					// Removes the login screen from the back stack once MainActivity is opened.
					finish();
				} else {
					// A failed auto-login just uncovers the form; a failed manual login shows the
					// server's message.
					if (isAutoLogin) {
						mLauncherView.setVisibility(View.GONE);
					} else {
						showToast(dataModel.getMsg());
					}
				}
			}
			
			@Override
			public void get() {
				// 获取设备号
				String DevidCode = ZCapplianceApplication.getInstance().getIMEI();
				// 获取返回结果
				String jsonStr = WebService.Login(userName, passWord, DevidCode);
				// Wraps the parsed JSON reply in a BaseModel for update() to read.
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	
	private void saveUserNameAndPassword(String userName, String password) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("user_name_key", userName);
		editor.putString("password_key", password);
		editor.commit();
	}

	/**
	 * 保存是否记住用户名和密码
	 * 
	 * @param bool
	 */
	private void saveRemember(boolean bool) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("remember", bool);
		editor.commit();
	}

	private String getUserName() {
		return mSharedPreferences.getString("user_name_key", "");
	}

	private String getPassword() {
		return mSharedPreferences.getString("password_key", "");
	}

	/**
	 * Defaults to true, so the remember box starts checked on first use.
	 */
	private boolean getRemember() {
		return mSharedPreferences.getBoolean("remember", true);
	}
}
