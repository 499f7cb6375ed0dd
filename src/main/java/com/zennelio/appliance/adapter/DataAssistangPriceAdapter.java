/*
 * Shows a list of bid quotes, one row per map in the public dataList, which callers fill directly
 * before refreshing the list. getView inflates a row only when no recycled view is supplied. It
 * caches the row's seven text fields in a ViewHold stored as the view's tag, then alternates the
 * row background and copies seven map values into the fields.
 */
package com.zennelio.appliance.adapter;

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
 * 类说明 ：专业报价 
 */
public class DataAssistangPriceAdapter extends BaseAdapter {
	private Context mContext = null;

	/**
	 * Public and mutable so the owner can add or replace maps and then call notifyDataSetChanged;
	 * each map must hold every key that getView reads.
	 */
	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;

	public DataAssistangPriceAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewCache = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.data_assistang_price_listview_item, null);
			viewCache = new ViewHold();
			viewCache.mBidProductName = (TextView) convertView
					.findViewById(R.id.BidProductName);
			viewCache.mProjectName = (TextView) convertView
					.findViewById(R.id.ProjectName);
			viewCache.mbidoutlookc = (TextView) convertView
					.findViewById(R.id.bidoutlookc);
			viewCache.msccompany = (TextView) convertView
					.findViewById(R.id.sccompany);
			viewCache.mBidCompanyName = (TextView) convertView
					.findViewById(R.id.BidCompanyName);
			viewCache.mBidPrice = (TextView) convertView
					.findViewById(R.id.BidPrice);
			viewCache.mAreaName = (TextView) convertView
					.findViewById(R.id.AreaName);

			convertView.setTag(viewCache);
		}

		// Odd positions get sel_listview_item and even ones sel_listview_item2, so position 3
		// takes the first and position 4 the second; both branches set it because a recycled view
		// keeps its old background.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.sel_listview_item);
		} else {
			convertView.setBackgroundResource(R.drawable.sel_listview_item2);
		}

		Map<String, Object> map = (Map<String, Object>) getItem(position);
		viewCache = (ViewHold) convertView.getTag();

		// toString is called on each value, so all seven keys must be present and non-null; a null
		// value throws.
		viewCache.mBidProductName.setText(map.get("BidProductName").toString());
		viewCache.mProjectName.setText(map.get("ProjectName").toString());
		viewCache.mbidoutlookc.setText(map.get("BidOutlookc").toString());
		viewCache.msccompany.setText(map.get("sccompany").toString());
		viewCache.mBidCompanyName.setText(map.get("BidCompanyName").toString());
		viewCache.mBidPrice.setText(map.get("BidPrice").toString());
		viewCache.mAreaName.setText(map.get("AreaName").toString());

		return convertView;
	}

	private static class ViewHold {
		private TextView mBidProductName;
		private TextView mProjectName;
		private TextView mbidoutlookc;
		private TextView msccompany;
		private TextView mBidCompanyName;
		private TextView mBidPrice;
		private TextView mAreaName;
	}

}
