/*
 * Shows real-time information rows in a list, each a map with InfoTitle, InfoType, InfoTime,
 * InfoAreaName and InfoID. getView inflates an item once and caches its four text views in the
 * item's tag. It then fills them from the row's map and colours the title by how recent InfoTime
 * is. Along the way it records the InfoID of the first and last rows, so callers can read
 * firstInfoId and lastInfoId after the list has drawn them.
 */
package com.zennelio.appliance.adapter;

import android.content.Context;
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
 * 实时信息Adapter 类
 */
public class RealtimeInformationAdapter extends BaseAdapter {
	private Context mContext = null;

	/** data */
	public int count = 10;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	// 当前页面的第一条信息和最后一条信息的ID
	public int firstInfoId;
	public int lastInfoId;

	public RealtimeInformationAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return this.dataList != null ? this.dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHold {
		private TextView mInfoTitle;
		private TextView mInfoType;
		private TextView mReleaseTime;
		private TextView mAreaName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views get a holder; a recycled convertView already carries one, so the
		// unconditional tag read below works either way.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.realtime_information_listview_item, null);
			ViewHold viewCache = new ViewHold();
			viewCache.mInfoTitle = (TextView) convertView
					.findViewById(R.id.information_title);
			viewCache.mInfoType = (TextView) convertView
					.findViewById(R.id.information_type);
			viewCache.mReleaseTime = (TextView) convertView
					.findViewById(R.id.release_time);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.area_name);
			convertView.setTag(viewCache);
		}

		Map<String, Object> map = (Map<String, Object>) getItem(position);
		// A one-row list sets both IDs from the same row. parseInt throws on a non-integer InfoID,
		// and toString throws if the key is missing.
		if (position == 0) {
			firstInfoId = Integer
					.parseInt(map.get("InfoID").toString());
		}
		if (position == getCount() - 1) {
			lastInfoId = Integer
					.parseInt(map.get("InfoID").toString());
		}
		ViewHold viewCache = (ViewHold) convertView.getTag();
		// All four keys must be present, since toString is called on each value.
		viewCache.mInfoTitle.setText(map.get("InfoTitle").toString());
		viewCache.mInfoType.setText(map.get("InfoType").toString());
		viewCache.mReleaseTime.setText(map.get("InfoTime").toString());
		viewCache.mAreaName.setText(map.get("InfoAreaName")
				.toString());
		// The first matching branch decides: today, then one to three days, then four to seven
		// days, else grey. Times are read in the pattern yyyy-MM-dd HH:mm:ss.
		if (DateUtil.isCurrentDay(map.get("InfoTime").toString(),
				"yyyy-MM-dd HH:mm:ss")) {
			viewCache.mInfoTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_one_day));
		} else if (DateUtil.inOneORThreeDay(map.get("InfoTime")
				.toString(), "yyyy-MM-dd HH:mm:ss")) {
			viewCache.mInfoTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_one_or_three_day));
		} else if (DateUtil.inFourORSevenDay(map.get("InfoTime")
				.toString(), "yyyy-MM-dd HH:mm:ss")) {
			viewCache.mInfoTitle.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_four_or_serven_day));
		} else {
			viewCache.mInfoTitle.setTextColor(mContext.getResources()
					.getColor(R.color.grey_word_color2));
		}
		return convertView;
	}

}
