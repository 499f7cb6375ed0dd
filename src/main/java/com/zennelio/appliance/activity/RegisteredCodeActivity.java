/*
 * Second step of phone registration: shows the masked phone number, checks the SMS code the user
 * types against the server and, on success, stores the returned token and opens the
 * password-setting screen. A five-minute countdown starts in onCreate and locks the resend button;
 * when it ends the button is enabled again, and a successful resend request starts a new one. Both
 * server calls send the phone number from the launching intent and the device IMEI, and each uses
 * the same task pattern: get() fetches and parses the JSON reply into dataModel, and update()
 * reads that model and reacts to its ret code.
 */
package com.zennelio.appliance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

/**
 *    手机验证界面
 */
public class RegisteredCodeActivity extends BasicAbActivity implements View.OnClickListener {
	
	private TextView regisText;
	private EditText codeEdit;
	private Button confirmBtn, againBtn;
	
	private String phoneNumber;
	
	/**
	 * Current countdown; a new instance replaces it on each successful resend, and onDestroy
	 * cancels whichever one is held here.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1000*60*5 = 300000 ms, five minutes, with a tick every 1000 ms; each tick keeps the
		// resend button disabled and shows the seconds left.
		timeCount = new TimeCount(1000*60*5,1000);  // 构造CountDownTimer对象  
		timeCount.start();  // 开始计时  
		// Required value: initViews masks it with substring, which throws on null or on fewer than
		// 7 characters.
		phoneNumber = getIntent().getStringExtra("PHONENUMBER");
		getTitleBar().setTitleText("手机验证"); 
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
	}
	
	private void initViews() {
		regisText = (TextView) findViewById(R.id.phone_validate_text);
		codeEdit = (EditText) findViewById(R.id.phone_validate_code);
		confirmBtn = (Button) findViewById(R.id.phone_validate_confirm);
		againBtn = (Button) findViewById(R.id.receive_verification_code);
		// Keeps the first three characters and everything from index 7 on, so an 11-digit
		// 12345678901 shows as 123****8901.
		regisText.setText("您的手机号码 " + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length())+"\n会收到一条6位数字验证码的短信");
		confirmBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		// Resend stays locked until TimeCount.onFinish makes it clickable again.
		againBtn.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_validate_confirm:
			// Only emptiness is checked, after trimming; the text sent to the server is the
			// untrimmed field.
			if(codeEdit.getText().toString().trim().length()>0){
				CheckGetIdentifyingCode();
			}else{
				showToast("请输入手机验证码");
			}
			break;
		case R.id.receive_verification_code:
			RegGetIdentifyingCode();
			break;
		default:
			break;
		}
	}

	private void CheckGetIdentifyingCode(){
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();  
		item.listener = new AbTaskListener() {
			BaseModel dataModel;
			@Override
			public void update() {
				// On ret "1" the data field becomes the shared WebService.TokenID, then the
				// password screen opens with the same phone number.
				if ("1".equals(dataModel.getRet())) {
					WebService.TokenID = dataModel.getData().toString();
					Intent intent = new Intent();
					intent.putExtra("PHONENUMBER",phoneNumber);
					intent.setClass(RegisteredCodeActivity.this,RegisPwdSettingActivity.class);
					startActivity(intent);
			    	overridePendingTransition(R.anim.activity_global_open_enter,
			    			R.anim.activity_global_open_exit);
				} else {
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				String DevidCode = ZCapplianceApplication.getInstance().getIMEI();
				String jsonStr = WebService.CheckGetIdentifyingCode(phoneNumber,codeEdit.getText().toString(),DevidCode);
		    	dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
 
	private void RegGetIdentifyingCode(){
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();  
		item.listener = new AbTaskListener() {
			BaseModel dataModel;
			@Override
			public void update() {
				// Here success is ret "2", not "1"; the countdown restarts and the button is
				// locked again, while any other reply only toasts the server message.
				if ("2".equals(dataModel.getRet())) {
					timeCount = new TimeCount(1000*60*5,1000);  // 构造CountDownTimer对象  
					timeCount.start();  // 开始计时 
					againBtn.setClickable(false);
				} else {
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				String DevidCode = ZCapplianceApplication.getInstance().getIMEI();
				String jsonStr = WebService.RegGetIdentifyingCode(phoneNumber, DevidCode);
		    	dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.regis_phone_validate_layout;
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would otherwise run on and hold this screen until it ends.
		timeCount.cancel();
	}
	
    class TimeCount extends CountDownTimer {     
        public TimeCount(long millisInFuture, long countDownInterval) { 
        	//参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);    
        }     
        @SuppressLint("NewApi") @Override    
        public void onFinish() {//计时完毕时触发     
        	againBtn.setText("重新获取验证码");  
        	againBtn.setClickable(true);
        	againBtn.setBackground(getResources().getDrawable(R.drawable.sel_btn_light_blue));
        }     
        @SuppressLint("NewApi") @Override    
        public void onTick(long millisUntilFinished){//计时过程显示    
        	againBtn.setClickable(false);
        	// Integer division truncates, so 299999 ms left shows as 299秒.
        	againBtn.setText(millisUntilFinished /1000 + "秒"); 
        	againBtn.setBackground(getResources().getDrawable(R.drawable.btn_gray));
        } 
	}


}
