/*
 * Shows a two-button confirmation dialog as an Activity started through showDialog, taking its
 * texts from the intent extras and keeping the layout's text where a value is absent. Confirm
 * posts a message to the static handler, which, when the intent asked for it, places a phone call
 * to the configured number; every close through finish clears the application's dialog flag and
 * that handler.
 */
package com.zennelio.appliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.util.DateUtil;

/**
 * 
 * @Description: 这是一个dialog ，两个按钮。
 */
public class ActivityCommonDialog extends Activity implements OnClickListener {
	
	private static final String TAG = "ActivityCommonDialog";
	private String titleText,cancleText,confirmText,contentText;
	private boolean isShowCancleBtn;
	/**
	 * Static, so it is shared by all instances: a later dialog with the flag replaces it, and any
	 * instance's finish clears it.
	 */
	public static Handler mhHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getBooleanExtra("create_tel_handel", false)){
			mhHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// ACTION_CALL dials at once without a confirmation screen and needs the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.contact_phone_number)));
					startActivity(intent);
				}
			};
		}
		setContentView(R.layout.activity_confirm_dialog_layout);
		Button confirmation = (Button) findViewById(R.id.btn_confirmation);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		TextView titleContentTV = (TextView) findViewById(R.id.content_text);
		TextView titleTextTV = (TextView) findViewById(R.id.title_text);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleText = bundle.getString("dialog_title");
			cancleText = bundle.getString("dialog_cancle");
			confirmText = bundle.getString("dialog_confirm");
			contentText = bundle.getString("dialog_context");
			// Defaults to true, so the cancel button shows unless dialog_type is explicitly false.
			isShowCancleBtn = bundle.getBoolean("dialog_type",true);
		}
		if (bundle != null) {
			if (!DateUtil.isEmpty(titleText)) {
				titleTextTV.setText(titleText);
			}
			if (!DateUtil.isEmpty(cancleText)) {
				cancel.setText(cancleText);
			}

			if (!DateUtil.isEmpty(confirmText)) {
				confirmation.setText(confirmText);
			}
			if (!DateUtil.isEmpty(contentText)) {
				titleContentTV.setText(contentText);
			}
			if(isShowCancleBtn){
				cancel.setVisibility(View.VISIBLE);
			}else{
				cancel.setVisibility(View.GONE);
			}
		}else{
			// With no extras, only the title is set; buttons keep the layout's text and
			// visibility.
			titleTextTV.setText("提    示");
		}
		
		cancel.setOnClickListener(this);
		confirmation.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @param mContext 上下文
	 * @param mBundle 先封装好需要的参数 进行传值过来
	 * 目前支持参数如下
	 *  dialog_title 标题
		dialog_cancle 左边按钮文字
		dialog_confirm 右边按钮文字
		dialog_context 内容文字
		dialog_type 是否显示左边按钮
	 * @description:显示dialog
	 */
	public static void showDialog(Context mContext, Bundle mBundle) {
		Intent intent = new Intent(mContext, ActivityCommonDialog.class);
		intent.putExtras(mBundle);
		// Required when the context is not an Activity, such as a service, or startActivity
		// throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.btn_cancel://取消
			finish();
			break;
		case R.id.btn_confirmation://确定
			// The message is queued before finish nulls the field, so the call still happens.
			if(mhHandler!=null)mhHandler.sendMessage(Message.obtain());
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		ZCapplianceApplication.isShowingDialog = false;
		mhHandler = null;
	};
}
