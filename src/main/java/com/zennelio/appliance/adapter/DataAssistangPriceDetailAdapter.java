/*
 * Lists label/content pairs: in each row's String array, index 0 goes to the label view and index
 * 1 to the content view. A ViewHold stored in each row's tag caches both views, so recycled rows
 * are refilled without lookups. setDataList only replaces the list; the caller must trigger the
 * redraw.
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
 * 类说明 ：价格查询明细，每行是{标签, 内容}
 */
public class DataAssistangPriceDetailAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String[]> dataList = new ArrayList<String[]>();
	private LayoutInflater mInflater;

	public DataAssistangPriceDetailAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list counts as empty.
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
	public void setDataList(List<String[]> dataList) {
		this.dataList = dataList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.data_assistang_price_detail_listview_item, null);
			viewCache = new ViewHold();
			viewCache.mLable = (TextView) convertView.findViewById(R.id.lable_text);
			viewCache.mContent = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(viewCache);
		}
		// Read back from the tag on both paths, so new and recycled rows are filled the same way.
		viewCache = (ViewHold) convertView.getTag();
		String[] row = dataList.get(position);
		// Every row needs at least two entries; a shorter array throws
		// ArrayIndexOutOfBoundsException here.
		viewCache.mLable.setText(row[0]);
		viewCache.mContent.setText(row[1]);
		return convertView;
	}

	private static class ViewHold {
		private TextView mLable;
		private TextView mContent;
	}
}
