/*
 * Lists comment topics with title, author, reply count and release time, and shows a delete button
 * on rows flagged as the user's own topic. Clicking the button shows a delete dialog fragment
 * together with a handler built for that click. When that handler receives a message, it reads the
 * row position from the button's tag and sends it as arg1 to the handler passed to the
 * constructor. The caller supplies rows through setDataList. The adapter must be built with an
 * AbActivity as context, because the dialog is shown through its support fragment manager.
 */
package com.zennelio.appliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.DeleteCommentDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论主题适配器
 * 
 */
@SuppressLint("InflateParams")
public class CommentThemeAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext = null;

	public int count = 10;
	
	// Data
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// Handler
	private Handler mHandler;
	
	// Other
	private android.view.LayoutInflater mInflater;

	/**
	 * A null handler is allowed, but delete requests then go nowhere.
	 */
	public CommentThemeAdapter(Context context, Handler handler) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Stores the given list itself, not a copy. A null list makes getCount return 0 and shows no
	 * rows.
	 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the position alone identifies a topic.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.comment_theme_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mReleaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewCache.mCommentTitle = (TextView) convertView
					.findViewById(R.id.comment_title);
			viewCache.mReleaseUser = (TextView) convertView
					.findViewById(R.id.release_user);
			viewCache.mReplyNum = (TextView) convertView
					.findViewById(R.id.reply_num);
			viewCache.mReleaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewCache.mBtnDelete = (TextView) convertView
					.findViewById(R.id.btn_delete);
			convertView.setTag(viewCache);
		}
		viewCache = (ViewHold) convertView.getTag();
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);
		
		// Only the exact text "true" shows the delete button. A missing key becomes "null" and
		// hides it.
		String isMyTopic = String.valueOf(m.get("IsMyTopic"));
		if("true".equals(isMyTopic)){
			viewCache.mBtnDelete.setVisibility(View.VISIBLE);
		}else{
			viewCache.mBtnDelete.setVisibility(View.GONE);
		}
		
		viewCache.mCommentTitle.setText(String.valueOf(m.get("TopicTitle")));
		viewCache.mReleaseUser.setText("发布人：" + m.get("TopicUserName"));
		// The count is placed between fixed label text, so a TopicNum of 5 appears as the digit 5
		// between them. A missing value shows as "null".
		viewCache.mReplyNum.setText("评论" + m.get("TopicNum") + "条");
		viewCache.mReleaseTime.setText("发布于：" + m.get("TopicTime"));
		
		// Rewritten on every bind so that a recycled row's button always carries the position the
		// row now shows.
		viewCache.mBtnDelete.setTag(position);
		viewCache.mBtnDelete.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		// Bound to the looper of the thread running onClick. It ignores the content of any message
		// it receives and sends a fresh one whose arg1 is the tagged position.
		Handler handler = new Handler() { 
	        @Override
	        public void handleMessage(Message msg) { 
	        	int position = (Integer) v.getTag();
	    		Message message = Message.obtain();
	    		message.arg1 = position;
	    		if(mHandler != null ) mHandler.sendMessage(message);
			}
		};
		
		DeleteCommentDialogFragment dialog = new DeleteCommentDialogFragment();
		dialog.setmHandler(handler);
		// The cast fails with ClassCastException unless the context is an AbActivity.
		dialog.show(((AbActivity)mContext).getSupportFragmentManager(),
				"SelectUploadModeDialogFragment");
		
	}

	private static class ViewHold {
		private TextView mCommentTitle;
		private TextView mReleaseUser;
		private TextView mReplyNum;
		private TextView mReleaseTime;
		private TextView mBtnDelete;
	}
}
