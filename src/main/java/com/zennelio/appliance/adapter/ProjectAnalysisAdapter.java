/*
 * Binds project rows to list items and turns taps on a row's follow area into Handler messages.
 * Each row is a map read by the keys InfoTitle, InfoTime, InfoAreaName, InfoType and InfoID.
 * getView fills a cached holder, picks the followed or unfollowed look from InfoType, tints the
 * title by the age of InfoTime, and records the first and last row IDs. onClick reads back two
 * tags that getView left on the follow area and posts them, so the Handler's owner decides what
 * following or unfollowing does.
 */
package com.zennelio.appliance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目分析Adapter 类
 */
public class ProjectAnalysisAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext = null;

	private Handler mHandler;

	/** data */
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	// 当前页面的第一条信息和最后一条信息的ID
	public int firstInfoId;
	public int lastInfoId;

	public ProjectAnalysisAdapter(Context context, Handler handler) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = handler;
	}

	public int getCount() {
		return this.dataList != null ? this.dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	private static class ViewHold {
		private TextView mProjectTitle;
		private TextView mProjectType;
		private TextView mReleaseTime;
		private TextView mGenusArea;

		private View mBtnConcernArea;

		private View mStar;
		private TextView mConnernLable;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = dataList.get(position);
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.project_analysis_listview_item, null);
			viewCache = new ViewHold();

			viewCache.mProjectTitle = (TextView) convertView
					.findViewById(R.id.project_title);
			viewCache.mProjectType = (TextView) convertView
					.findViewById(R.id.project_type);
			viewCache.mReleaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewCache.mGenusArea = (TextView) convertView
					.findViewById(R.id.genus_area);

			viewCache.mBtnConcernArea = convertView
					.findViewById(R.id.btn_concern_area);
			viewCache.mStar = convertView.findViewById(R.id.star);

			viewCache.mConnernLable = (TextView) convertView
					.findViewById(R.id.connern_lable);

			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewHold) convertView.getTag();
		}

		// Any InfoType other than exactly "未关注", null included, gets the followed look. The keyed
		// tag stored under the area's own id holds the action text that onClick sends as msg.obj.
		if ("未关注".equals(map.get("InfoType"))) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			viewCache.mConnernLable.setText("我要关注");
			viewCache.mStar.setBackgroundResource(R.drawable.icon_unattention);
			viewCache.mBtnConcernArea.setTag(
					viewCache.mBtnConcernArea.getId(), "关注");
		} else {
			convertView
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.already_concerned_project));
			viewCache.mStar.setBackgroundResource(R.drawable.icon_attention);
			viewCache.mConnernLable.setText("取消关注");
			viewCache.mBtnConcernArea.setTag(
					viewCache.mBtnConcernArea.getId(), "取消");
		}
		// The keyed tag and the plain tag are separate slots, so storing the position does not
		// overwrite the action. Both must be set on every bind because item views are recycled.
		viewCache.mBtnConcernArea.setOnClickListener(this);
		viewCache.mBtnConcernArea.setTag(position);

		viewCache.mProjectTitle.setText(String.valueOf(map.get("InfoTitle")));
		viewCache.mReleaseTime.setText("发布于：" + map.get("InfoTime"));
		viewCache.mGenusArea.setText(String.valueOf(map.get("InfoAreaName")));

		viewCache.mProjectType.setVisibility(View.GONE);

		// parseInt throws NumberFormatException if InfoID is not an integer string; a missing
		// value becomes the text "null".
		if (position == 0) {
			firstInfoId = Integer.parseInt(String.valueOf(map.get("InfoID")));
		}
		if (position == getCount() - 1) {
			lastInfoId = Integer.parseInt(String.valueOf(map.get("InfoID")));
		}
		// The first matching branch wins, so today's items never reach the one-to-three-day test.
		// InfoTime must be present, since toString is called on it.
		if (DateUtil.isCurrentDay(map.get("InfoTime").toString(),
				"yyyy-MM-dd HH:mm:ss")) {
			viewCache.mProjectTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_one_day));
		} else if (DateUtil.inOneORThreeDay(map.get("InfoTime").toString(),
				"yyyy-MM-dd HH:mm:ss")) {
			viewCache.mProjectTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_one_or_three_day));
		} else if (DateUtil.inFourORSevenDay(map.get("InfoTime").toString(),
				"yyyy-MM-dd HH:mm:ss")) {
			viewCache.mProjectTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_four_or_serven_day));
		} else {
			viewCache.mProjectTitle.setTextColor(mContext.getResources()
					.getColor(R.color.grey_word_color2));
		}
		convertView.setSelected(false);
		return convertView;

	}

	@Override
	public void onClick(View v) {
		// Example: tapping position 3 on an unfollowed row sends arg1=3 and obj="关注". Nothing is
		// sent when no Handler was given.
		int position = (Integer) v.getTag();
		Message msg = Message.obtain();
		msg.arg1 = position;
		msg.obj = v.getTag(v.getId());
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}

}
