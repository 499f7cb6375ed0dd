/*
 * Shows agency records from a public list of maps, one row per map, with six text fields on
 * alternating backgrounds. Callers fill or replace dataList directly and then call
 * notifyDataSetChanged so the list redraws. Every key read in getView must be present in each map.
 * A missing or null value makes toString throw NullPointerException and stops the row from
 * binding.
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
 * 数据协助代理机构适配器
 * 
 */
@SuppressLint("InflateParams")
public class DataAssistangAgentAdapter extends BaseAdapter {

	private Context mContext = null;

	// Data
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// Other
	private android.view.LayoutInflater mInflater;

	public DataAssistangAgentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list is treated as empty.
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so the position is the only identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.data_assistang_agent_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mFirmName = (TextView) convertView
					.findViewById(R.id.FirmName);
			viewCache.mCertificateNumber = (TextView) convertView
					.findViewById(R.id.CertificateNumber);
			viewCache.mOperateRange = (TextView) convertView
					.findViewById(R.id.OperateRange);
			viewCache.mRegisterAddress = (TextView) convertView
					.findViewById(R.id.RegisterAddress);
			viewCache.mPermissionDeadlineEndDate = (TextView) convertView
					.findViewById(R.id.PermissionDeadlineEndDate);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.AreaName);
			convertView.setTag(viewCache);
		}

		// Odd positions get sel_listview_item and even ones get sel_listview_item2, so position 0
		// uses the second drawable and position 1 the first. The background is set on every bind
		// because a recycled row keeps the one from its last position.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.sel_listview_item);
		} else {
			convertView.setBackgroundResource(R.drawable.sel_listview_item2);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);

		viewCache = (ViewHold) convertView.getTag();
		// Unlike String.valueOf, toString fails on a null value, so each of the six keys below
		// must map to a non-null object.
		viewCache.mAreaName.setText(m.get("AreaName").toString());
		viewCache.mFirmName.setText(m.get("FirmName").toString());
		viewCache.mCertificateNumber.setText(m.get("CertificateNumber")
				.toString());
		viewCache.mOperateRange.setText(m.get("OperateRange").toString());
		viewCache.mRegisterAddress.setText(m.get("RegisterAddress").toString());
		viewCache.mPermissionDeadlineEndDate.setText(m
				.get("PermissionDeadlineEndDate").toString());
		return convertView;
	}

	/**
	 * Holds the six text views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private static class ViewHold {
		private TextView mFirmName;
		private TextView mAreaName;
		private TextView mCertificateNumber;
		private TextView mOperateRange;
		private TextView mRegisterAddress;
		private TextView mPermissionDeadlineEndDate;
	}
}
