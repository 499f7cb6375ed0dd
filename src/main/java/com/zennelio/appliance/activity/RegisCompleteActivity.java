/*
 * Final screen of registration. The back button is hidden and the back key blocked, and confirm
 * broadcasts the finish-all action, then opens LoginActivity.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zennelio.appliance.R;

public class RegisCompleteActivity extends BasicAbActivity {

	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		getTitleBar().setTitleText("完成设置");
		// 隐藏返回键
		mLeftView.setVisibility(View.INVISIBLE);
		initViews();
	}

	private void initViews() {
		confirm = (Button) findViewById(R.id.confirm);
		// The broadcast is sent before LoginActivity starts; this activity does not call finish()
		// itself here.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知所有Activity退出
				Intent intent = new Intent("broadcast_finish_all_activity_action");
				sendBroadcast(intent);
				// 转跳到登陆
				intent = new Intent();
				intent.setClass(RegisCompleteActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
			}
		});
	}

	/**
	 * Returns true for back, so that key is consumed; any other key returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁止返回键
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.regis_complete_layout;
	}
}
