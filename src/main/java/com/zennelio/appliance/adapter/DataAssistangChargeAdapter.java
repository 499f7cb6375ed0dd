/*
 * Shows charge items from a public list of maps: name, connotation, content, unit, price and area,
 * one row per map, on alternating backgrounds. Callers change dataList directly and then call
 * notifyDataSetChanged. Each map must hold all six keys read in getView with non-null values, or
 * toString throws while the row is bound.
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

@SuppressLint("InflateParams")
public class DataAssistangChargeAdapter extends BaseAdapter {

	private Context mContext = null;

	// Data
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// Other
	private android.view.LayoutInflater mInflater;

	public DataAssistangChargeAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list means no rows.
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Each row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.data_assistang_charge_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mproName = (TextView) convertView
					.findViewById(R.id.proName);
			viewCache.mproConnatation = (TextView) convertView
					.findViewById(R.id.proConnatation);
			viewCache.moutContent = (TextView) convertView
					.findViewById(R.id.outContent);
			viewCache.munit = (TextView) convertView.findViewById(R.id.unit);
			viewCache.mprice = (TextView) convertView.findViewById(R.id.price);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.AreaName);
			convertView.setTag(viewCache);
		}

		// Odd positions get sel_listview_item and even ones sel_listview_item2, so for example
		// position 3 uses the first drawable and position 4 the second. The background is set
		// every time to overwrite what a recycled row carried.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.sel_listview_item);
		} else {
			convertView.setBackgroundResource(R.drawable.sel_listview_item2);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);

		viewCache = (ViewHold) convertView.getTag();
		// These keys are case-sensitive: only AreaName starts with a capital letter, and the other
		// five start in lower case.
		viewCache.mAreaName.setText(m.get("AreaName").toString());
		viewCache.mproConnatation.setText(m.get("proConnatation").toString());
		viewCache.moutContent.setText(m.get("outContent").toString());
		viewCache.mproName.setText(m.get("proName").toString());
		viewCache.munit.setText(m.get("unit").toString());
		viewCache.mprice.setText(m.get("price").toString());
		return convertView;
	}

	/**
	 * Keeps an inflated row's six text views so a recycled row is rebound without searching its
	 * layout.
	 */
	private static class ViewHold {
		private TextView mproName;
		private TextView mproConnatation;
		private TextView moutContent;
		private TextView munit;
		private TextView mprice;
		private TextView mAreaName;
	}
}
