/*
 * First registration step: the user enters a phone number and a verification code is requested for
 * it. A number that passes the local checks is sent with the device IMEI to
 * WebService.RegGetIdentifyingCode on an AbThread task. A ret of "1" or "2" opens
 * RegisteredCodeActivity with the trimmed number in the PHONENUMBER extra. Any other ret shows the
 * server message. Unlike the later steps, back here simply finishes with no dialog.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

public class RegisteredActivity extends BasicAbActivity implements
		OnClickListener {
	private static final String TAG = "RegisteredActivity";
	private EditText phoneNumber;
	private Button confirmBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitleText("用户注册");
		
		mLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisteredActivity.this.finish();
			}
		});
		initViews();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.registered_telephone_layout;
	}

	private void initViews() {
		phoneNumber = (EditText) findViewById(R.id.phone_number_edit);
		confirmBtn = (Button) findViewById(R.id.receive_verification_code);

		// The activity itself is the listener, and onClick dispatches on the view id.
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_verification_code:
			if("".equals(phoneNumber.getText().toString().trim())){
				showToast("请输入手机号码");
			}else if(phoneNumber.getText().toString().trim().length() != 11){
				showToast("手机号码格式不正确");
			}else{
				RegGetIdentifyingCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册验证码
	 */
	private void RegGetIdentifyingCode() {
		// 网络检查
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			BaseModel dataModel = null;

			@Override
			public void update() {
				// Both "1" and "2" continue to the code screen; any other value stays on this
				// screen.
				if ("2".equals(dataModel.getRet()) || "1".equals(dataModel.getRet())) {
					Intent intent = new Intent();
					// The number is trimmed again here, so the next screen gets the same
					// 11-character value that was validated.
					intent.putExtra("PHONENUMBER", phoneNumber.getText().toString().trim());
					intent.setClass(RegisteredActivity.this, RegisteredCodeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_global_open_enter,
							R.anim.activity_global_open_exit);
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// The device identifier comes from the application's getIMEI() and is sent with
				// the number on every request.
				String DevidCode = ZCapplianceApplication.getInstance().getIMEI();
				String jsonStr = WebService.RegGetIdentifyingCode(phoneNumber
						.getText().toString().trim(), DevidCode);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
