/*
 * Shows messages, one row per map in dataList, with content, time and, unless the message is
 * anonymous, the publisher's name. While binding rows, getView records the MessageID of the last
 * row in the public mLastMessageID for callers to read.
 */
package com.zennelio.appliance.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.appliance.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 类说明： 消息列表
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext = null;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	/**
	 * Set only when the last position is bound, so it stays 0 until that row has been shown once.
	 */
	public int mLastMessageID;
	private Handler mHandler;
	
	public Handler getmHandler() {
		return mHandler;
	}


	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}


	public MessageAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewCache = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_listview_item,	null);
			viewCache = new ViewHold();
			viewCache.mMessageContent = (TextView) convertView.findViewById(R.id.message_content);
			viewCache.mMessageTime = (TextView) convertView.findViewById(R.id.message_time);
			viewCache.mMessagUser = (TextView) convertView.findViewById(R.id.message_user);
			convertView.setTag(viewCache);
		}
		Map<String, Object> map = dataList.get(position);
		// 记录最后一条消息的ID
		if (position == getCount() - 1) {
			// MessageID must parse as an int; a missing key or non-numeric text throws here.
			mLastMessageID = Integer.parseInt((map.get("MessageID")
					.toString()));
		}
		viewCache = (ViewHold) convertView.getTag();
		viewCache.mMessageContent.setText(String.valueOf(map.get("MessageContent")));
		viewCache.mMessageTime.setText(String.valueOf(map.get("MessageTime")));
		// Unlike String.valueOf checks, this compares the raw value, so only the String "true"
		// hides the publisher; a Boolean true does not.
		if("true".equals(map.get("IsAnonymous"))){
			viewCache.mMessagUser.setVisibility(View.GONE);
		}else{
			viewCache.mMessagUser.setVisibility(View.VISIBLE);
			// A missing name shows as "发布者：null" because string concatenation turns null into
			// text.
			viewCache.mMessagUser.setText("发布者："+map.get("MessageUserName"));
		}
		
		return convertView;
	}

	private static class ViewHold {

		private TextView mMessagUser;
		private TextView mMessageTime;
		private TextView mMessageContent;
		
	}

}
