/*
 * Shows ProvinceModel names, one per row, and paints only the row at selectedPosition in the
 * highlight colour. setProvinceList and setSelectedPosition only store state; the change appears
 * on the next redraw, so callers follow them with a notify call.
 */
package com.zennelio.appliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份适配器：城市弹出框左侧的省份列表，选中的一行高亮
 */
@SuppressLint("InflateParams")
public class ProvinceAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * Starts at 0, so the first row is highlighted until another position is set; a position
	 * outside the list highlights no row.
	 */
	private int selectedPosition = 0;
	private LayoutInflater mInflater;

	public ProvinceAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list counts as empty.
		return provinceList != null ? provinceList.size() : 0;
	}

	public Object getItem(int position) {
		return provinceList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only swaps the list. This method does not redraw the view.
	 */
	public void setProvinceList(List<ProvinceModel> provinceList) {
		this.provinceList = provinceList;
	}

	/**
	 * Marks the row shown as selected on the next redraw.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.provinces_city_item, null);
			// The shared row layout has a selection icon. This list hides it once, when the row is
			// inflated, and recycled rows stay that way.
			convertView.findViewById(R.id.selected_icon).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(provinceList.get(position).getmAreaName());
		// The selected province takes the colour of the city rows beside it.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.city_listview_itme));
		} else {
			// Other rows get an explicit transparent background because a recycled view may still
			// carry the highlight.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
