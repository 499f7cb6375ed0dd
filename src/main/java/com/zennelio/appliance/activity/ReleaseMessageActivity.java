/*
 * Screen for leaving a message on an item identified by the TypeCode and InfoID intent extras.
 * After a non-blank check, the text is submitted with WebService.InfoMessageSubmit in an AbThread
 * task: get() sends it and parses the JSON reply, and update() dismisses the loading dialog and
 * either closes the screen on ret "1" or keeps it open with the server message.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

/**
 * 发布留言界面
 *
 */
public class ReleaseMessageActivity extends BasicAbActivity implements View.OnClickListener {
	private static final String TAG = ReleaseMessageActivity.class.getSimpleName();

	private EditText mMessageContent;     // 留言内容框
	private String mTypeCode;
	private String mInfoID;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_release_message_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("留言");
		mLeftView.setOnClickListener(this);
		mMessageContent = (EditText) findViewById(R.id.message_content);
		findViewById(R.id.btn_confirmation).setOnClickListener(this);
		// Both extras are read once here and used unchanged for every submit.
		mTypeCode = getIntent().getStringExtra("TypeCode");
		mInfoID = getIntent().getStringExtra("InfoID");
	}

	/*  (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			finish();
		} else if (id == R.id.btn_confirmation) {
			// Whitespace-only input is rejected, but the text is sent untrimmed.
			if (mMessageContent.getText().toString().trim().length() <= 0) {
				showToast("请输入留言内容");
			} else {
				infoMessageSubmit();
			}
		}
	}

	/**
	 * 功能：提交留言
	 */
	private void infoMessageSubmit() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		// The dialog is dismissed only in update, so it stays up for the whole request.
		loadingFragment.show(getSupportFragmentManager(), TAG);
		
		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();  
		item.listener = new AbTaskListener() {
			BaseModel dataModel;
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals(dataModel.getRet())) {
					showToast(dataModel.getMsg());
					finish();
				} else {
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				// InfoID must be a decimal integer string; parseInt throws on null or on other
				// text such as "12a".
				String jsonStr = WebService.InfoMessageSubmit(Integer.parseInt(mInfoID), mTypeCode, 
						mMessageContent.getText().toString(), false);  
		    	dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

}
