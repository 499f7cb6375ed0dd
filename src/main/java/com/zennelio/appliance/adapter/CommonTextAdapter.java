/*
 * Lists strings, one per row. getView inflates the row layout only for a new view, caches its text
 * view in the tag, and sets the string at that position. setDataList replaces the backing list, so
 * the caller must notify the adapter to redraw.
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

/**
 * 通用文本列表：每行一段文字
 */
public class CommonTextAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String> dataList = new ArrayList<String>();
	private LayoutInflater mInflater;

	public CommonTextAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list passed to setDataList counts as empty.
		return (dataList != null) ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only swaps the list. This method does not redraw the view.
	 */
	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.common_text_listview_item, null);
			// The tag holds the text view, so a recycled row skips findViewById.
			convertView.setTag(convertView.findViewById(R.id.common_text));
		}
		((TextView) convertView.getTag()).setText(dataList.get(position));
		return convertView;
	}
}
