/*
 * Collects search criteria for real-time information and hands them to the result screen. onCreate
 * wires the date fields, the area picker, the type grid and the search button to onClick, which
 * dispatches on the clicked view's id. The area picker is a popup with a province list and a city
 * list. Its city clicks edit selectedCitySet, whose entries have the form name;id, and rewrite the
 * area label. On search, onClick packs the keyword, the selected IDs, the type codes from
 * InformationTypeBaseAdapter and the dates into intent extras, starts
 * RealTimeInfoSeachResultActivity and finishes.
 */
package com.zennelio.appliance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.ProvinceAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.fragment.DatePickerFragment;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RealTimeInfoSeachActivity extends BasicAbActivity implements
		View.OnClickListener {
	private static final String TAG = "RealTimeInfoSeachActivity";
	private TextView mBeginDateTV;
	private TextView mEndDateTV;
	private TextView mCityTV;
	private Button mSeachBtn;
	private View mCityParentView;
	private PopupWindow mPopWindow;
	private EditText mKeyWord;
	/**
	 * Entries are "name;id" strings. The TreeSet drops duplicates and keeps them sorted by that
	 * whole string, which fixes the order of both the area label and the ID list sent to the
	 * search.
	 */
	private Set<String> selectedCitySet = new TreeSet<String>();
	private GridView mTypeGridView;
	private InformationTypeBaseAdapter mAdapter;
	/**
	 * One picker serves both date fields; onClick points it at the field to fill before each show.
	 */
	private DatePickerFragment dateDialog;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_real_time_information_seach_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("资讯搜索");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
		mRightView.findViewById(R.id.rightButton).setOnClickListener(this);
		mCityTV = (TextView) findViewById(R.id.city);
		mCityTV.setTag("");
		mBeginDateTV = (TextView) findViewById(R.id.begin_date);
		mEndDateTV = (TextView) findViewById(R.id.end_date);
		mCityParentView = findViewById(R.id.city_parent_layout);
		mKeyWord = (EditText) findViewById(R.id.key_word);

		mCityParentView.setOnClickListener(this);

		mTypeGridView = (GridView) findViewById(R.id.type_gridView);
		mAdapter = new InformationTypeBaseAdapter(this);

		mBeginDateTV.setOnClickListener(this);
		mEndDateTV.setOnClickListener(this);

		mTypeGridView.setAdapter(mAdapter);
		dateDialog = new DatePickerFragment();
		mSeachBtn = (Button) findViewById(R.id.seach_btn);
		mSeachBtn.setOnClickListener(this);
		findViewById(R.id.btn_clear_area).setOnClickListener(this);
		isAnimation = false;
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == mLeftView.getId()) {
			isAnimation = true;
			finish();
		} else if (viewID == mBeginDateTV.getId()) {
			dateDialog.setDataTextView(mBeginDateTV);
			dateDialog.show(getSupportFragmentManager(), TAG);
		} else if (viewID == mEndDateTV.getId()) {
			dateDialog.setDataTextView(mEndDateTV);
			dateDialog.show(getSupportFragmentManager(), TAG);
		} else if (viewID == mCityParentView.getId()) {
			showPopupwindowMenu(mCityParentView);
		} else if (viewID == R.id.seach_btn) {
			// An empty keyword stops here; spaces alone still pass because only the length is
			// checked.
			if (mKeyWord.getText().toString().length() <= 0) {
				showToast("请输入搜索关键字");
			} else if (!checkNetWork(this)) {
				showToast("网络异常\n请稍候");
			} else {
				String infoTypeCode = mAdapter.getSelectedTypeCode();
				// Commas in the keyword become "|", so "a,b" is sent as "a|b".
				String keyword = mKeyWord.getText().toString().replace(",", "|");
				String areaIDList = "";
				// Each entry's part after ";" is appended with a trailing "|", the last "|" is
				// cut, then every "--" is removed: {"X;11", "Y;12--"} gives "11|12--|", then
				// "11|12--", then "11|12". With nothing selected the value stays empty.
				if (selectedCitySet.size() > 0) {
					for (String str : selectedCitySet) {
						areaIDList += str.split(";")[1] + "|";
					}
					areaIDList = areaIDList.substring(0,
							areaIDList.length() - 1).replace("--", "");
				}
				String beginDate = mBeginDateTV.getText().toString();
				// A picked date gets a midnight time appended; an empty or blank field is sent
				// unchanged.
				if (beginDate.trim().length() > 0) {
					beginDate += " 00:00:00";
				}
				String endDate = mEndDateTV.getText().toString();
				if (endDate.trim().length() > 0) {
					endDate += " 00:00:00";
				}
				Intent intent = new Intent();
				intent.putExtra("Keyword", keyword);
				intent.putExtra("AreaIDList", areaIDList);
				intent.putExtra("InfoType", infoTypeCode);
				intent.putExtra("EndDate", endDate);
				intent.putExtra("BeginDate", beginDate);
				intent.setClass(this.getApplicationContext(),
						RealTimeInfoSeachResultActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.activity_global_open_enter,
						R.anim.activity_global_open_exit);
				this.finish();
			}
		} else if (viewID == R.id.btn_clear_area) {
			// Clearing resets both the label and the set, so the next search sends an empty area
			// list.
			mCityTV.setTag(null);
			mCityTV.setText("");
			selectedCitySet.clear();
		}
	}

	/**
	 * Builds a fresh popup on every call, rereading all provinces from AreaDao. The first
	 * province's cities are shown first, so the data must hold at least one province. CityAdapter
	 * is given selectedCitySet itself, so the click listener's edits reach it once
	 * notifyDataSetChanged runs.
	 */
	private void showPopupwindowMenu(View v) {
		AreaDao areaDao = new AreaDao(this.getBaseContext());
		final List<ProvinceModel> dataList = areaDao.getAllProvincesData();
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_seach_city_layout, null);
		final ListView cityListView = (ListView) popView
				.findViewById(R.id.city_listview);
		final ListView provincesListView = (ListView) popView
				.findViewById(R.id.provinces_listview);
		final CityAdapter cityAdapter = new CityAdapter(this, selectedCitySet);
		cityAdapter.setCityList(dataList.get(0).getCityList());
		cityListView.setAdapter(cityAdapter);

		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this);
		provinceAdapter.setProvinceList(dataList);
		provincesListView.setAdapter(provinceAdapter);

		provincesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Selecting a province only swaps the city list; cities picked under other
						// provinces stay in selectedCitySet.
						provinceAdapter.setSelectedPosition(position);
						cityAdapter.setCityList(dataList.get(position)
								.getCityList());
						cityAdapter.notifyDataSetChanged();

						provinceAdapter.notifyDataSetChanged();
					}
				});
		cityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CityModel model = (CityModel) cityAdapter
								.getItem(position);
						String cityInfo = model.getmAreaName() + ";"
								+ model.getmAreaID();
						// A click on an entry already in the set removes it. Otherwise the entry
						// is added after conflicting entries of the province on screen are
						// cleared.
						if (!selectedCitySet.contains(cityInfo)) {
							// An ID containing "--" stands for the whole province,
							// which excludes the single cities and vice versa
							if (model.getmAreaID().contains("--")) {
								// A whole-province entry removes every entry of the listed
								// province, single cities included.
								for (int i = 0; i < cityAdapter.getCount(); i++) {
									CityModel cityModel = (CityModel) cityAdapter
											.getItem(i);
									selectedCitySet.remove(cityModel
											.getmAreaName()
											+ ";"
											+ cityModel.getmAreaID());
								}
							} else {
								// A single city removes only the listed province's "--" entries.
								for (int i = 0; i < cityAdapter.getCount(); i++) {
									CityModel cityModel = (CityModel) cityAdapter
											.getItem(i);
									if (cityModel.getmAreaID().contains("--")) {
										selectedCitySet.remove(cityModel
												.getmAreaName()
												+ ";"
												+ cityModel.getmAreaID());
									}
								}
							}
							selectedCitySet.add(cityInfo);
						} else {
							selectedCitySet.remove(cityInfo);
						}
						cityAdapter.notifyDataSetChanged();
						// The label lists the names in set order, joined by commas: {"Alpha;1",
						// "Beta;2"} shows "Alpha,Beta".
						if (!selectedCitySet.isEmpty()) {
							StringBuffer nameStr = new StringBuffer();
							for (String str : selectedCitySet) {
								String[] arr = str.split(";");
								nameStr.append(arr[0]);
								nameStr.append(",");
							}
							mCityTV.setText(nameStr.toString().substring(0,
									nameStr.toString().length() - 1));
						} else {
							mCityTV.setText("");
							mCityTV.setTag("");
						}
					}
				});

		mPopWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);

		mPopWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopWindow.showAsDropDown(v, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
		mPopWindow.update();

		// Returning false lets every touch go on to the popup's normal handling.
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Shows the loading dialog, then get sleeps three seconds on the AbThread worker, and update
	 * afterwards dismisses the dialog and shows a toast.
	 */
	public void onSeachDataFromServer() {
		mLoadingFragment.show(getSupportFragmentManager(), TAG);
		mLoadingFragment.setLoadMessage("正在搜索中\n请等待");
		AbThread abThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			@Override
			public void update() {
				mLoadingFragment.dismiss();
				showToast("暂未获取到数据，请重试！");
			}

			@Override
			public void get() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		abThread.execute(item);

	}

	/**
	 * Backs the type grid from two parallel string arrays and keeps each type's checked flag in
	 * its TypeModel. getSelectedTypeCode reads those flags when onClick builds the search.
	 */
	public class InformationTypeBaseAdapter extends BaseAdapter implements
			View.OnClickListener {

		private Context mContext;

		private LayoutInflater mInflater;

		private List<TypeModel> dataList = new ArrayList<TypeModel>();

		public InformationTypeBaseAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);

			// Names and codes are paired by index, so the code array must be at least as long as
			// the name array.
			String[] nameArr = mContext.getResources().getStringArray(
					R.array.real_time_info_type_name_arr);
			String[] codeArr = mContext.getResources().getStringArray(
					R.array.real_time_info_type_code_arr);
			for (int i = 0; i < nameArr.length; i++) {
				TypeModel typeModel = new TypeModel();
				typeModel.typeCode = codeArr[i];
				typeModel.typeName = nameArr[i];
				dataList.add(typeModel);
			}
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Joins the checked codes with "|" in array order. With codes a, b and c, and a and c
		 * checked, the result is "a|c"; with none checked it is empty.
		 */
		public String getSelectedTypeCode() {
			String selectTypeCode = "";
			for (TypeModel typeModel : dataList) {
				if (typeModel.isChecked) {
					selectTypeCode += typeModel.typeCode + "|";
				}
			}
			if (selectTypeCode.length() > 0) {
				selectTypeCode = selectTypeCode.substring(0,
						selectTypeCode.length() - 1);
			}
			return selectTypeCode;
		}

		/**
		 * Rows are recycled, so text colour, enabled state and the tag are set again on every
		 * call. The tag on the click area carries the row's TypeModel to onClick.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.inform_type_grid_itme,
						null);
			}
			TextView typNameTV = (TextView) convertView
					.findViewById(R.id.type_name);
			typNameTV.setText(dataList.get(position).typeName);
			View clickView = convertView.findViewById(R.id.click_layout);
			clickView.setTag(dataList.get(position));
			if (dataList.get(position).isChecked) {
				typNameTV.setTextColor(mContext.getResources().getColor(
						R.color.white));
				convertView.setEnabled(false);
			} else {
				typNameTV.setTextColor(mContext.getResources().getColor(
						R.color.glay));
				convertView.setEnabled(true);
			}
			clickView.setOnClickListener(this);
			return convertView;
		}

		/**
		 * Flips the checked flag of the tapped type and redraws the grid so getView recolours it.
		 * Several types can be checked at once.
		 */
		public void onClick(View v) {
			TypeModel typeModel = (TypeModel) v.getTag();
			if (typeModel.isChecked) {
				typeModel.isChecked = false;
			} else {
				typeModel.isChecked = true;
			}
			notifyDataSetChanged();
		}

		public class TypeModel {
			public String typeCode;

			public String typeName;

			public boolean isChecked;
		}
	}

	/**
	 * With no network it only shows a toast; otherwise get sleeps three seconds on a worker and
	 * update does nothing.
	 */
	public void loadProvinceCityDataFromServer() {
		if (!checkNetWork(this)) {
			showToast("网络异常\n请稍候");
		} else {
			AbThread abThread = new AbThread();
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {

				public void update() {
				}

				public void get() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			abThread.execute(item);
		}
	}

}
