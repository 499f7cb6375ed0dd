/*
 * Forum screen for posting a new topic: the user enters a title and a body, and the confirm button
 * submits both to the server through WebService.BBSSubmitTopic. Submission runs as an AbThread
 * task whose get() sends the request and parses the JSON reply, while update() closes the loading
 * dialog shown beforehand and reacts to the ret code. The screen closes on success and stays open
 * with the server message otherwise.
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
 * 论坛--发布评论界面
 *
 */
public class ReleaseCommentActivity extends BasicAbActivity implements View.OnClickListener {
	private static final String TAG = ReleaseCommentActivity.class.getSimpleName();
	private EditText mCommentContent;     // 评论内容框
	private EditText mCommentTitle;       // 评论主题标题框
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_release_comment_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("发布评论");
		// The back arrow shares this onClick, which tells it apart from the confirm button by view
		// id.
		mLeftView.setOnClickListener(this);
		
		mCommentContent = (EditText) findViewById(R.id.comment_content);
		mCommentTitle = (EditText) findViewById(R.id.comment_title);
		findViewById(R.id.btn_confirmation).setOnClickListener(this);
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
			// The title is checked before the content, so with both blank only the title prompt
			// appears; both fields are sent untrimmed.
			if (mCommentTitle.getText().toString().trim().length() <= 0) {
				showToast("请输入评论主题");
			} else if (mCommentContent.getText().toString().trim().length() <= 0) {
				showToast("请输入评论内容");
			} else {
				sumbitDataFromServer();
			}
		}
	}
	
	protected void sumbitDataFromServer() {
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		// Shown before the task starts and dismissed in update whatever the result.
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();  
		item.listener = new AbTaskListener() {
			BaseModel dataModel;
			@Override
			public void update() {
				// Allowing state loss lets the dismissal go through even if the activity state has
				// already been saved.
				loadingFragment.dismissAllowingStateLoss();
				// Both branches toast the server message; only ret "1" also closes the screen.
				if ("1".equals(dataModel.getRet())) {
					showToast(dataModel.getMsg());
					finish();
				} else {
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				String jsonStr = WebService.BBSSubmitTopic(mCommentTitle.getText().toString(),
						mCommentContent.getText().toString());				
		    	dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

}
