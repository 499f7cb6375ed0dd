/*
 * Shows a list of cities by name and marks, with a visible icon, each city found in a
 * caller-supplied set of selected entries. The set is held by reference, so when the caller adds
 * or removes entries the icons change on the next redraw. setCityList swaps in the city list and
 * getCityList hands back that same object.
 */
package com.zennelio.appliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.model.CityModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 城市适配器
 * 
 */
@SuppressLint("InflateParams")
public class CityAdapter extends BaseAdapter {

	private Context mContext = null;

	// Data
	private List<CityModel> cityList = new ArrayList<CityModel>();
	/**
	 * Entries are "name;id" strings that getView matches against each row. The constructor
	 * replaces this empty default with the caller's set, which must not be null once rows are
	 * shown.
	 */
	private Set<String> selectedCitySet = new HashSet<String>();

	// Other
	private android.view.LayoutInflater mInflater;

	public CityAdapter(Context context, Set<String> selectedCitySet) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.selectedCitySet = selectedCitySet;
	}

	public int getCount() {
		return cityList != null ? cityList.size() : 0;
	}

	public Object getItem(int position) {
		return cityList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the live list, not a copy. Changes made to it show only after the adapter is told to
	 * redraw.
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewCache = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.provinces_city_item, null);

			viewCache = new ViewHold();
			viewCache.mCityName = (TextView) convertView
					.findViewById(R.id.city_name);
			viewCache.mSelectedIcon = (ImageView) convertView
					.findViewById(R.id.selected_icon);

			convertView.setTag(viewCache);
		}
		CityModel m = cityList.get(position);
		// Builds the key in the same "name;id" form the set uses. For example, name Hangzhou and
		// id 330100 give "Hangzhou;330100".
		String areaInfo = m.getmAreaName() + ";" + m.getmAreaID();

		viewCache = (ViewHold) convertView.getTag();
		viewCache.mCityName.setText(m.getmAreaName());
		// Both branches set the visibility because a recycled row may still show the icon from the
		// city it last displayed.
		if (selectedCitySet.contains(areaInfo)) {
			viewCache.mSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewCache.mSelectedIcon.setVisibility(View.GONE);
		}
		// Clears a selected state left on a recycled row.
		convertView.setSelected(false);
		return convertView;
	}

	private static class ViewHold {
		private TextView mCityName;
		private ImageView mSelectedIcon;
	}
}
