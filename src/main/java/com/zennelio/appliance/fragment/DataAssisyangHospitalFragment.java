/*
 * Runs a hospital search screen. The user can pick up to three cities from a province/city popup,
 * type keywords and tick level and hierarchy checkboxes. A search turns these into pipe-separated
 * parameters and fetches one page at a time from WebService on an AbThread, appending rows to the
 * list adapter. Later pages arrive through the XListView load-more callback. The city selection
 * lives in selectedCitySet and in mCity's tag, and the next page to request is kept in
 * CurrentPageIndex; all of these are shared by the click handlers and the loader.
 */
package com.zennelio.appliance.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.DataAssistangHospitalAdapter;
import com.zennelio.appliance.adapter.ProvinceAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据助手 -医院-Fragment
 */
public class DataAssisyangHospitalFragment extends BasicFragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Used as the fragment-manager tag when the loading dialog is shown.
	 */
	private static final String TAG = "DataAssistantCatalogFragment";

	/**
	 * Holds "name;id" strings for the chosen cities. The same set is handed to CityAdapter, so the
	 * popup shows earlier picks each time it opens.
	 */
	private Set<String> selectedCitySet = new HashSet<String>();
	private PopupWindow mPopWindow;
	private TextView mCity;
	private AbActivity mAbActivity;
	private View cityParent,mQueryRegion,mQueryRegionBtn,mExpandDirection,mTipsLable;
	private EditText keyWordName;
	private Button mSearchBtn,mClearBtn;
	private DataAssistangHospitalAdapter mDataAssistangHospitalAdapter;
	private XListView mListView;
	/**
	 * Next page to request. A search resets it to 1, and it only moves forward when the server
	 * returns a full page.
	 */
	private int CurrentPageIndex = 1;
	private CheckBox mHLevel1,mHLevel2,mHLevel3;
	private CheckBox mHierarchy1,mHierarchy2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an AbActivity, or this cast throws.
		mAbActivity = ((AbActivity) getActivity());
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assis_hospital;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mDataAssistangHospitalAdapter = new DataAssistangHospitalAdapter(
				mAbActivity);
		mListView = (XListView) rootView
				.findViewById(R.id.data_assistant_hospital_listview);
		mListView.setXListViewListener(this);
		// Load-more starts off and is switched on only after a full page has been loaded.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		mListView.setAdapter(mDataAssistangHospitalAdapter);
		mCity = (TextView) rootView.findViewById(R.id.city);
		cityParent = rootView.findViewById(R.id.city_parent_layout);
		cityParent.setOnClickListener(this);
		keyWordName = (EditText) rootView.findViewById(R.id.key_word_name);
		mSearchBtn = (Button) rootView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = (Button) rootView.findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);
		mQueryRegion = rootView.findViewById(R.id.query_region);
		mQueryRegionBtn = rootView.findViewById(R.id.btn_query_region);
		mExpandDirection = rootView.findViewById(R.id.expand_direction);
		mQueryRegionBtn.setOnClickListener(this);
		rootView.findViewById(R.id.btn_clear_area).setOnClickListener(this);
		mHLevel1 = (CheckBox) rootView.findViewById(R.id.HLevel1);
		mHLevel2 = (CheckBox) rootView.findViewById(R.id.HLevel2);
		mHLevel3 = (CheckBox) rootView.findViewById(R.id.HLevel3);
		mHierarchy1 = (CheckBox) rootView.findViewById(R.id.Hierarchy1);
		mHierarchy2 = (CheckBox) rootView.findViewById(R.id.Hierarchy2);
		mTipsLable = rootView.findViewById(R.id.tips_lable);
	}

	
	/**
	 * Left empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests CurrentPageIndex, which the previous full page has already advanced.
		loadDataFromServer();
	}

	/**
	 * Stops both list spinners; called both on a network failure and after each response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
			int id = v.getId();
			if (id == cityParent.getId()) {
				showPopupwindowMenu(cityParent);
			} else if (id == mQueryRegionBtn.getId()) {
				// The tag works as a string flag. Any value other than "false", including a
				// missing tag, takes the collapse branch, so the tag set in the layout decides
				// what the first click does.
				if ("false".equals(mQueryRegionBtn.getTag())) {
					mQueryRegionBtn.setTag("true");
					mQueryRegion.setVisibility(View.VISIBLE);
					mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);
				} else {
					mQueryRegionBtn.setTag("false");
					mQueryRegion.setVisibility(View.GONE);
					mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
				}
			} else if(id == mSearchBtn.getId()){
				if(checkEnterParams()){
					// Going back to page 1 makes the loader clear the old rows and show the
					// loading dialog.
					CurrentPageIndex = 1;
					loadDataFromServer();
				}
			} else if(id == mClearBtn.getId()){
				clearData();
			} else if(id == R.id.btn_clear_area){
				// Clears only the area choice; the keyword and checkboxes are left as they are.
				mCity.setTag(null);
				mCity.setText("");
				selectedCitySet.clear();
			}
	}

	/**
	 * 清除搜索条件
	 */
	private void clearData(){
		mCity.setTag(null);
		mCity.setText("");
		selectedCitySet.clear();
		keyWordName.setText("");
		
		mHLevel1.setChecked(false);
		mHLevel2.setChecked(false);
		mHLevel3.setChecked(false);
		mHierarchy1.setChecked(false);
		mHierarchy2.setChecked(false);
	}
	
	/**
	 * 校验搜索条件
	 */
	private boolean checkEnterParams(){
		// Always returns true, so every search click loads data.
		return true;
		
		
	}
	
	/**
	 * 显示快捷选项
	 * 
	 * @param v
	 */
	private void showPopupwindowMenu(View v) {
		// 一个自定义的布局，作为显示的内容
		final List<ProvinceModel> dataList = new AreaDao(mAbActivity).getAllProvincesData();
		View contentView = LayoutInflater.from(mAbActivity).inflate(
				R.layout.popup_seach_city_layout, null);
		final ListView cityListView = (ListView) contentView
				.findViewById(R.id.city_listview);
		final ListView provincesListView = (ListView) contentView
				.findViewById(R.id.provinces_listview);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(mAbActivity);
		final CityAdapter cityAdapter = new CityAdapter(mAbActivity,selectedCitySet);

		// The first province's cities are shown at first; an empty province list would throw here.
		cityAdapter.setCityList(dataList.get(0).getCityList());

		cityListView.setAdapter(cityAdapter);
		provinceAdapter.setProvinceList(dataList);
		provincesListView.setAdapter(provinceAdapter);

		provincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the tapped province and swaps its cities into the city list, which keeps
				// the shared selection set.
				provinceAdapter.setSelectedPosition(arg2);
				cityAdapter.setCityList(dataList.get(arg2).getCityList());

				cityAdapter.notifyDataSetChanged();
				provinceAdapter.notifyDataSetChanged();
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CityModel model = (CityModel) cityAdapter.getItem(arg2);
				String cityInfo = model.getmAreaName() + ";"
						+ model.getmAreaID();
				if (!selectedCitySet.contains(cityInfo)) {
					// An id containing "--" is treated as a select-all entry. Picking it removes
					// the province's single cities from the set, and picking a single city removes
					// that province's select-all entry, so the two are never kept together for the
					// cities listed.
					if (model.getmAreaID().contains("--")) {// 全选操作
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel cityModel = (CityModel) cityAdapter
									.getItem(i);
							selectedCitySet.remove(cityModel.getmAreaName()
									+ ";" + cityModel.getmAreaID());
						}
					} else {
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel cityModel = (CityModel) cityAdapter
									.getItem(i);
							if (cityModel.getmAreaID().contains("--")) {// 全选操作
								selectedCitySet
										.remove(cityModel.getmAreaName() + ";"
												+ cityModel.getmAreaID());
							}
						}
					}
					// The limit is checked only when adding, after those removals. With three
					// entries already selected a fourth is refused, but any entry can still be
					// deselected.
					if (selectedCitySet.size() == 3) {
						mAbActivity.showToast("已经选择3个地区，不能多于3个");
						return;
					}
					selectedCitySet.add(cityInfo);
				} else {
					selectedCitySet.remove(cityInfo);
				}
				cityAdapter.notifyDataSetChanged();
				if (!selectedCitySet.isEmpty()) {
					StringBuffer nameStr = new StringBuffer();
					StringBuffer idStr = new StringBuffer();
					String citys[];
					// Names are joined by "," and ids by ";" in HashSet order, not click order;
					// for example {"A;1","B;2"} can give the text "A,B" and the tag "1;2".
					for (String str : selectedCitySet) {
						citys = str.split(";");
						nameStr.append(citys[0]);
						idStr.append(citys[1]);
						nameStr.append(",");
						idStr.append(";");
					}
					// Drops the trailing separator; the set is non-empty here, so at least one
					// character is present.
					mCity.setText(nameStr.toString().substring(0,nameStr.toString().length() - 1));// 去掉最后一个,
					mCity.setTag(idStr.toString().substring(0,idStr.toString().length() - 1));
				} else {
					// An empty selection leaves the tag as "" rather than null, which the loader
					// then sends as an empty area.
					mCity.setText("");
					mCity.setTag("");
				}

			}
		});
		// 创建一个PopuWidow对象
		mPopWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// A new popup is built on every click and shown directly under the anchor with no offset.
		mPopWindow.showAsDropDown(v, 0, 0);
		// 设置PopupWindow的关闭监听
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
		// Applies the animation style, which was set after the popup was shown.
		mPopWindow.update();
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup normally.
				return false;
			}
		});
		
	}

	/**
	 * 从服务器获取数据
	 */
	protected void loadDataFromServer() {
		// Without a network the spinners stop and the page index stays unchanged, so a later retry
		// asks for the same page.
		if(!AbAppUtil.isNetworkAvailable(mAbActivity)){
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}
		String strAreaName = "";
		if(mCity.getTag() != null){
			// Turns the tag into the server's area format: "1;2" becomes "1|2", and every "--" is
			// removed from select-all ids.
			strAreaName = mCity.getTag().toString().replace(";", "|").replace("--", "");
		} 
		final String AreaName = strAreaName;
		// ASCII commas, full-width commas and spaces all become "|", so "a，b c" is sent as
		// "a|b|c".
		final String HName = keyWordName.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
		
		String tmpStr = "" ;
		// Each checked box adds its layout tag plus "|"; the trailing "|" is cut below, so
		// checking the first and third boxes gives "tag1|tag3".
		if(mHLevel1.isChecked()){
			tmpStr+= mHLevel1.getTag()+"|";
		}
		if(mHLevel2.isChecked()){
			tmpStr+= mHLevel2.getTag()+"|";
		}
		if(mHLevel3.isChecked()){
			tmpStr+= mHLevel3.getTag()+"|";
		}
		
		String tmpStr2 = "" ;
		if(mHierarchy1.isChecked()){
			tmpStr2+= mHierarchy1.getTag()+"|";
		}
		if(mHierarchy2.isChecked()){
			tmpStr2+= mHierarchy2.getTag()+"|";
		}
		
		if(tmpStr.length()>0){
			tmpStr = tmpStr.substring(0,tmpStr.length()-1);
		}
		
		if(tmpStr2.length()>0){
			tmpStr2 = tmpStr2.substring(0,tmpStr2.length()-1);
		}
		
		final String HLevel = tmpStr;
		final String Hierarchy = tmpStr2;
		
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// Only the first page clears the adapter and shows the modal loading dialog; later pages
		// rely on the list footer.
		if(CurrentPageIndex == 1){
			mDataAssistangHospitalAdapter.dataList.clear();
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
		}
		
		AbTaskItem item = new AbTaskItem();
		// get performs the request and parses it into dataModel, and update applies that result to
		// the views, so dataModel carries the result from one to the other.
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@SuppressWarnings("unchecked")
			public void update() {
				onLoad();
				// Matches the check that showed the dialog, since only page 1 opened it.
				if (CurrentPageIndex == 1) {
					loadingFragment.dismissAllowingStateLoss();
				}
				// Only ret "1" is handled as success; any other value shows the server's message,
				// and the rows already in the list stay.
				if ("1".equals(dataModel.getRet())) {
					if (dataModel.getData() != null) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel
								.getData();
						// A successful result collapses the query panel so the list has room.
						mQueryRegionBtn.setTag("false");
						mQueryRegion.setVisibility(View.GONE);
						mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
						// A short page means there is no more data. With a page_size of 10, a page
						// of 10 rows turns load-more on and moves to page 2, while 7 rows turns it
						// off.
						if (dataList.size() < Constant.page_size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}
						mDataAssistangHospitalAdapter.dataList.addAll(dataList);
					} 
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
				mDataAssistangHospitalAdapter.notifyDataSetChanged();
				// The tips label appears only when the list ends up empty.
				if(mDataAssistangHospitalAdapter.getCount() > 0){
					mTipsLable.setVisibility(View.GONE);
				} else {
					mTipsLable.setVisibility(View.VISIBLE);
				}
			}

			public void get() {
				// CurrentPageIndex is read when the task runs, not when it was queued.
				String jsonStr = WebService.DataGetHospitalList(
						HName,
						HLevel,
						Hierarchy,
						AreaName,CurrentPageIndex, Constant.page_size);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);

	}

	

	/**
	 * Row taps are registered but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	
}
