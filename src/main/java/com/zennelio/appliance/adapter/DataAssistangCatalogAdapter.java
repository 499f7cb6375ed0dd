/*
 * Shows catalog entries from a public list of maps, one row per map, with seven text fields on
 * alternating backgrounds. Callers write dataList directly, replacing or filling it, and then call
 * notifyDataSetChanged for the list to show the change. getView reads the row's map by position
 * and calls toString on seven keys, so every map needs all of them with non-null values.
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
 * 数据协助目录适配器
 * 
 */
@SuppressLint("InflateParams")
public class DataAssistangCatalogAdapter extends BaseAdapter {

	private Context mContext = null;

	// Data
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// Other
	private android.view.LayoutInflater mInflater;

	public DataAssistangCatalogAdapter(Context context) {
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
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			// Only a fresh row is inflated and searched for its seven text views. Later binds
			// reuse the holder stored in the tag.
			convertView = mInflater.inflate(
					R.layout.data_assistang_catalog_listview_item, null);

			viewCache = new ViewHold();
			viewCache.mCatalogType = (TextView) convertView
					.findViewById(R.id.CatalogType);
			viewCache.mProjectName = (TextView) convertView
					.findViewById(R.id.ProjectName);
			viewCache.mCatalogName = (TextView) convertView
					.findViewById(R.id.CatalogName);
			viewCache.mCatalogSpec = (TextView) convertView
					.findViewById(R.id.CatalogSpec);
			viewCache.mCatalogUnit = (TextView) convertView
					.findViewById(R.id.CatalogUnit);
			viewCache.mCatalogDesc = (TextView) convertView
					.findViewById(R.id.CatalogDesc);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.AreaName);
			convertView.setTag(viewCache);
		}

		// Odd positions take sel_listview_item and even positions take sel_listview_item2, so rows
		// 0 and 1 differ. The background is reapplied on each bind because recycled rows keep
		// their last one.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.sel_listview_item);
		} else {
			convertView.setBackgroundResource(R.drawable.sel_listview_item2);
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getItem(position);

		viewCache = (ViewHold) convertView.getTag();
		// A missing key or null value here throws NullPointerException, so the row is never
		// returned.
		viewCache.mProjectName.setText(m.get("ProjectName").toString());
		viewCache.mCatalogType.setText(m.get("CatalogType").toString());
		viewCache.mCatalogName.setText(m.get("CatalogName").toString());
		viewCache.mCatalogSpec.setText(m.get("CatalogSpec").toString());
		viewCache.mCatalogUnit.setText(m.get("CatalogUnit").toString());
		viewCache.mAreaName.setText(m.get("AreaName").toString());
		viewCache.mCatalogDesc.setText(m.get("CatalogDesc").toString());
		return convertView;
	}

	/**
	 * Caches the seven text views of an inflated row so that rebinding it costs no findViewById
	 * calls.
	 */
	private static class ViewHold {
		private TextView mProjectName;
		private TextView mCatalogType;
		private TextView mCatalogName;
		private TextView mCatalogSpec;
		private TextView mCatalogUnit;
		private TextView mCatalogDesc;
		private TextView mAreaName;
	}
}
