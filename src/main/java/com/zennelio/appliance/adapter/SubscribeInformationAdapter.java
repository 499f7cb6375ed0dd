/*
 * Shows subscribed-information rows, each a map with InfoTitle, InfoType, InfoTime and
 * InfoAreaName, using the same item layout as the real-time list. The list can be swapped through
 * setDataList or the public field. getView reads it by position, fills a cached holder of four
 * text views, and colours the title by the age of InfoTime. Unlike the other adapters, it records
 * no first or last row IDs.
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
 * 订阅信息Adapter 类
 */
public class SubscribeInformationAdapter extends BaseAdapter {
	private Context mContext = null;

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list by reference; a null list makes getCount report 0.
	 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	/** data */
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	public SubscribeInformationAdapter(Context context) {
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
		// Only new views get a holder; recycled views keep the one set here, which is why the tag
		// is read unconditionally below.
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
		ViewHold viewCache = (ViewHold) convertView.getTag();
		// All four keys must be present; a missing one makes toString throw.
		viewCache.mInfoTitle.setText(map.get("InfoTitle").toString());
		viewCache.mInfoType.setText(map.get("InfoType").toString());
		viewCache.mReleaseTime.setText(map.get("InfoTime").toString());
		viewCache.mAreaName.setText(map.get("InfoAreaName")
				.toString());
		// Branches are checked in order and the first hit sets the colour, so "today" takes
		// priority over "one to three days".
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
