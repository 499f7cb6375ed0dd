/*
 * Shows hospital records from a public list of maps, one row per map, with name, level, address,
 * phone, bed count, code and area on alternating backgrounds. Callers fill or replace dataList
 * directly and call notifyDataSetChanged afterwards. getView calls toString on seven keys of each
 * map, so a missing key or null value throws NullPointerException while the row is bound.
 */
package com.zennelio.appliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 数据协助医院适配器
 * 
 */
@SuppressLint("InflateParams")
public class DataAssistangHospitalAdapter extends BaseAdapter {

	private Context mContext = null;

	// Data
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// Other
	private android.view.LayoutInflater mInflater;

	public DataAssistangHospitalAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list counts as empty.
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.data_assistang_hospital_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mHName = (TextView) convertView.findViewById(R.id.HName);
			viewCache.mHLevel = (TextView) convertView
					.findViewById(R.id.HLevel);
			viewCache.mHAddress = (TextView) convertView
					.findViewById(R.id.HAddress);
			viewCache.mHTel = (TextView) convertView.findViewById(R.id.HTel);
			viewCache.mHBedCount = (TextView) convertView
					.findViewById(R.id.HBedCount);
			viewCache.mcode = (TextView) convertView.findViewById(R.id.code);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.AreaName);
			convertView.setTag(viewCache);
		}

		// Odd positions take sel_listview_item and even positions take sel_listview_item2, so
		// position 0 gets the second drawable. The background is reapplied on every bind because a
		// recycled row keeps its old one.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.sel_listview_item);
		} else {
			convertView.setBackgroundResource(R.drawable.sel_listview_item2);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);

		viewCache = (ViewHold) convertView.getTag();
		// The area is read from the all-lowercase key "areaname", while the other keys keep their
		// mixed case.
		viewCache.mAreaName.setText(m.get("areaname").toString());
		viewCache.mHName.setText(m.get("HName").toString());
		viewCache.mHLevel.setText(m.get("HLevel").toString());
		viewCache.mHAddress.setText(m.get("HAddress").toString());
		viewCache.mHTel.setText(m.get("HTel").toString());
		viewCache.mHBedCount.setText(m.get("HBedCount").toString());
		viewCache.mcode.setText(m.get("code").toString());
		return convertView;
	}

	/**
	 * Caches the seven text views found once per inflated row so that rebinding skips
	 * findViewById.
	 */
	private static class ViewHold {
		private TextView mHName;
		private TextView mHLevel;
		private TextView mHAddress;
		private TextView mAreaName;
		private TextView mHTel;
		private TextView mHBedCount;
		private TextView mcode;
	}
}
