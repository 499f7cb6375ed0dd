/*
 * Lists replies, each with its author, content and time, and shows a delete button only on rows
 * whose map marks the reply as the user's own. Clicking that button opens a delete dialog
 * fragment. The position stored in the button's tag travels through a handler built for that click
 * and reaches the constructor's handler as arg1 of a message. The context must be an AbActivity,
 * because the dialog is shown with its support fragment manager. The caller owns the data list it
 * passes to setDataList.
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
 * 评论回复适配器
 * 
 */
@SuppressLint("InflateParams")
public class CommentReplyListAdapter extends BaseAdapter implements OnClickListener{

	private Context mContext = null;

	// Data
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	
	// Handler
	private Handler mHandler;

	// Other
	private android.view.LayoutInflater mInflater;

	/**
	 * The handler may be null, in which case delete requests are dropped without any notice.
	 */
	public CommentReplyListAdapter(Context context, Handler handler) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
	}

	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the given list itself. A null list makes getCount return 0.
	 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.comment_reply_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mReplyContent = (TextView) convertView
					.findViewById(R.id.reply_content);
			viewCache.mRreplyUser = (TextView) convertView
					.findViewById(R.id.reply_user);
			viewCache.mReplyTime = (TextView) convertView
					.findViewById(R.id.reply_time);
			viewCache.mBtnDelete = (TextView) convertView
					.findViewById(R.id.btn_delete);

			convertView.setTag(viewCache);
		}
		viewCache = (ViewHold) convertView.getTag();
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);
		
		// String.valueOf makes a missing or non-string flag comparable. Only the exact text "true"
		// shows the button.
		String isMyReply = String.valueOf(m.get("IsMyReply"));
		if("true".equals(isMyReply)){
			viewCache.mBtnDelete.setVisibility(View.VISIBLE);
		}else{
			viewCache.mBtnDelete.setVisibility(View.GONE);
		}

		viewCache.mRreplyUser.setText("评论人：" + m.get("ReplyUserName"));
		viewCache.mReplyContent.setText(String.valueOf(m.get("ReplyContent")));
		viewCache.mReplyTime.setText("评论于：" + m.get("ReplyTime"));
		
		// The tag carries the row's current position so onClick can tell which reply the button
		// belongs to. It is rewritten on every bind because rows are recycled.
		viewCache.mBtnDelete.setTag(position);
		viewCache.mBtnDelete.setOnClickListener(this);
	
		return convertView;
	}

	@Override
	public void onClick(final View v) {
		// Created on the thread running onClick, so its messages are handled on that thread. Any
		// message it receives forwards the tagged position, with what left at 0.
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
		// Throws ClassCastException if the adapter was built with a context that is not an
		// AbActivity.
		dialog.show(((AbActivity)mContext).getSupportFragmentManager(),
				"SelectUploadModeDialogFragment");
		
	}

	private static class ViewHold {
		private TextView mReplyContent;
		private TextView mRreplyUser;
		private TextView mReplyTime;
		private TextView mBtnDelete;
	}
}
