/*
 * Shows a searchable, paged list of charge standards. The user fills four keyword fields and picks
 * up to three cities from a province and city popup; a search then sends these to
 * WebService.DataGetHospitalPriceList on a background AbThread and appends the returned rows to
 * the adapter. The city choice is kept in two places that must agree: selectedCitySet holds
 * "name;id" entries, and mCity holds the joined names as text and the joined ids as tag, which is
 * the only part loadDataFromServer reads. CurrentPageIndex is shared by searches and load-more: a
 * search resets it to 1, and each full page advances it.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zennelio.appliance.activity.DataAssistangChargeDetailActivity;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.DataAssistangChargeAdapter;
import com.zennelio.appliance.adapter.ProvinceAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收费标准
 * 
 */
public class DataAssistantChargeFragment extends BasicFragment implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = "DataAssistantChargeFragment";

	private AbActivity mAbActivity;
	private Button mClearBtn;
	private Button mSearchBtn;
	
	/** 列表 */
	private XListView mListView;
	private DataAssistangChargeAdapter mDataAssistangChargeAdapter;
	
	private EditText keyWordcountryCode;
	private EditText keyWordproName;
	private EditText keyWordproConnatation;
	private EditText keyWordoutContent;
	
	/**
	 * Selected cities as "name;id" strings, at most three; shared with each CityAdapter so the
	 * popup can mark chosen rows.
	 */
	private Set<String> selectedCitySet = new HashSet<String>();
	
	private View cityParent;
	
	/**
	 * Text shows selected city names joined by ","; tag holds their ids joined by ";", and "" or
	 * null means no area filter.
	 */
	private TextView mCity;
	
	private View mQueryRegion;
	
	/**
	 * Tag "false" means the query region is collapsed; any other tag, including none, makes the
	 * next click collapse it.
	 */
	private View mQueryRegionBtn;
	
	private View mExpandDirection;
	private View mTipsLable;
	
	private PopupWindow mPopWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (AbActivity) getActivity();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assis_charge;
	}
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mDataAssistangChargeAdapter = new DataAssistangChargeAdapter(mAbActivity);
		mListView = (XListView)rootView.findViewById(R.id.data_assistant_charge_listview);
		mListView.setXListViewListener(this);
		// Both gestures start off; load-more is switched on only after a full page arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		mListView.setAdapter(mDataAssistangChargeAdapter);
		
		mCity = (TextView) rootView.findViewById(R.id.city);
		// An empty tag means no city filter until the popup sets one.
		mCity.setTag("");
		cityParent = rootView.findViewById(R.id.city_parent_layout);
		cityParent.setOnClickListener(this);
		
		keyWordcountryCode = (EditText)rootView.findViewById(R.id.key_word_countryCode);
		keyWordproConnatation = (EditText)rootView.findViewById(R.id.key_word_proConnatation);
		keyWordoutContent = (EditText)rootView.findViewById(R.id.key_word_outContent);
		keyWordproName = (EditText)rootView.findViewById(R.id.key_word_proName);
		
		mSearchBtn = (Button) rootView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = (Button) rootView.findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);
		

		mQueryRegion = rootView.findViewById(R.id.query_region);
		mQueryRegionBtn = rootView.findViewById(R.id.btn_query_region);
		mExpandDirection = rootView.findViewById(R.id.expand_direction);

		mQueryRegionBtn.setOnClickListener(this);
		mTipsLable =  rootView.findViewById(R.id.tips_lable);
		rootView.findViewById(R.id.btn_clear_area).setOnClickListener(this);
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		// Fetches the page CurrentPageIndex already points to, since the last full page advanced
		// it.
		loadDataFromServer();
	}
	
	/**
	 * Ends both list spinners; called on every outcome of a load, including the offline case.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == cityParent.getId()) {
			showPopupwindowMenu(cityParent);
		} else if (id == mQueryRegionBtn.getId()) {
			if("false".equals(mQueryRegionBtn.getTag())) {
				mQueryRegionBtn.setTag("true");
				mQueryRegion.setVisibility(View.VISIBLE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);
			} else {
				mQueryRegionBtn.setTag("false");
				mQueryRegion.setVisibility(View.GONE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
			}
		} else if(id == mSearchBtn.getId()) {
			if(this.checkEnterParams()) {
				 // Restarting at page 1 makes loadDataFromServer clear the old rows and show the
				 // loading dialog.
				 CurrentPageIndex=1;
				loadDataFromServer();
			}
		} else if(id == mClearBtn.getId()) {
			clearData();
		} else if (id == R.id.btn_clear_area) {
			// Unlike clearData this sets the tag to null; loadDataFromServer skips a null tag, so
			// both mean no area filter. The keyword fields are kept.
			mCity.setTag(null);
			mCity.setText("");
			selectedCitySet.clear();
		}
	}
	
	
	
	//清空搜索界面中对象的值
	private void clearData() {
		 // Resets every search criterion but leaves the current result list on screen.
		 mCity.setTag("");
		 mCity.setText("");
		 selectedCitySet.clear();
		 keyWordcountryCode.setText("");
		 keyWordproConnatation.setText("");
		 keyWordoutContent.setText("");
		 keyWordproName.setText("");
	}
	
	private boolean checkEnterParams() {
		return true;
	}
	
    /**
	    * 显示popuWindow
	    * 
	    * @param parent
	    */
		private void showPopupwindowMenu(View parent) {
			
			// Province and city data are read from the local database each time the popup opens.
			AreaDao areaDao = new AreaDao(mAbActivity);
			final List<ProvinceModel> dataList = areaDao.getAllProvincesData();
			
			final View view = LayoutInflater.from(mAbActivity).inflate(R.layout.popup_seach_city_layout, null);
			ListView cityListView = (ListView) view.findViewById(R.id.city_listview);
			ListView provincesListView = (ListView) view.findViewById(R.id.provinces_listview);
			final ProvinceAdapter provinceAdapter = new ProvinceAdapter(mAbActivity);
			// The city adapter receives the same set object, so changes made below show up when it
			// redraws.
			final CityAdapter cityAdapter = new CityAdapter(mAbActivity, selectedCitySet);
			// The area data must hold at least one province, since the popup opens on the cities
			// of index 0.
			cityAdapter.setCityList(dataList.get(0).getCityList());
			cityListView.setAdapter(cityAdapter);
			provinceAdapter.setProvinceList(dataList);
			provincesListView.setAdapter(provinceAdapter);
			provincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Marks the tapped province and swaps the city list to its cities; selections
					// made under other provinces stay in the set.
					provinceAdapter.setSelectedPosition(arg2);
					cityAdapter.setCityList(dataList.get(arg2).getCityList());
					cityAdapter.notifyDataSetChanged();
					provinceAdapter.notifyDataSetChanged();
				}
			});
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					CityModel model = (CityModel) cityAdapter.getItem(arg2);
					String cityInfo = model.getmAreaName() + ";" + model.getmAreaID();
					// Ids containing "--" mark the "unlimited" entry. Choosing it removes every
					// city of the shown province from the set; choosing a specific city removes
					// only that province's unlimited entry.
					if (!selectedCitySet.contains(cityInfo)) {
						if (model.getmAreaID().contains("--")) { // 如果是不限
							for (int i = 0; i <cityAdapter.getCount(); i++) {
								CityModel cityModel = (CityModel) cityAdapter.getItem(i);
								selectedCitySet.remove(cityModel.getmAreaName() + ";" + cityModel.getmAreaID());
							}
						} else { // 如果不是不限
							for (int i = 0; i <cityAdapter.getCount(); i++) {
								CityModel cityModel = (CityModel) cityAdapter.getItem(i);
								if (cityModel.getmAreaID().contains("--")) { // 移除不限
									selectedCitySet.remove(cityModel.getmAreaName() + ";" + cityModel.getmAreaID());
								}
							}
						}
						// The cap is checked after those removals, so with three specific cities
						// of this province selected, choosing its unlimited entry first drops them
						// to zero and then adds itself.
						if (selectedCitySet.size() == 3) {
							mAbActivity.showToast("已经选择3个地区，不能多于3个");
							return;
						} else {
							selectedCitySet.add(cityInfo);
						}
					} else {
						// Tapping a city that is already selected deselects it, which never hits
						// the cap.
						selectedCitySet.remove(cityInfo);
					}
					cityAdapter.notifyDataSetChanged();
					if (!selectedCitySet.isEmpty()) {
						StringBuffer nameStr = new StringBuffer();
						StringBuffer idStr = new StringBuffer();
						// For example {"A;01","B;02"} yields names "A,B," and ids "01;02;"; order
						// follows the HashSet, not the tap order.
						for (String str : selectedCitySet) {
							nameStr.append(str.split(";")[0]);
							idStr.append(str.split(";")[1]);
							nameStr.append(",");
							idStr.append(";");
						}
						// Drops the trailing separator, giving "A,B" as text and "01;02" as tag.
						mCity.setText(nameStr.toString().substring(0,nameStr.toString().length() -1 ));
						mCity.setTag(idStr.toString().substring(0,idStr.toString().length() -1 ));
					} else {
						mCity.setText("");
						mCity.setTag("");
					}
				}
			});
			// A new popup is built on every open, and mPopWindow refers only to the most recent
			// one.
			this.mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.showAsDropDown(parent, 0, 0);
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					
				}
			});
			mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
			mPopWindow.update();
			mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

	              @Override
	              public boolean onTouch(View v, MotionEvent event) {

	                 return false;

	              }

	        });
		}
		
		/** 当前页 */
		private int CurrentPageIndex=1;
		/**
		 * Reads the search fields on the UI thread, then runs the request on an AbThread; get()
		 * fetches and parses, and update() applies the result to the list.
		 */
		protected void loadDataFromServer() {
			// Offline, only a toast: no request is sent.
			if(!AbAppUtil.isNetworkAvailable(mAbActivity)) {
				mAbActivity.showToast("网络异常，请检查网络！");
				onLoad();
				return;
			}
			//前台查询条件
			String strAreaName="";
			// Tag ids become "|"-separated and lose any "--", e.g. "01;02" becomes "01|02".
			if(mCity.getTag()!=null){
				strAreaName=mCity.getTag().toString().replace(";", "|").replace("--", "");
			}
			final String AreaName=strAreaName;
			// ASCII commas, full-width commas and spaces all become "|", so "a, b" is sent as
			// "a||b".
			final String countryCode=keyWordcountryCode.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
			final String proName=keyWordproName.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
			final String proConnatation=keyWordproConnatation.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
			final String outContent=keyWordoutContent.getText().toString().replace(",", "|").replace("，", "|").replace(" ", "|");
			
			AbThread mAbTaskThread = new AbThread();
			final LoadingFragment loadingFragment = new LoadingFragment();
			// A first page clears earlier rows and shows a loading dialog; later pages append
			// silently.
			if(CurrentPageIndex==1){		
			//清空data
			mDataAssistangChargeAdapter.dataList.clear();	
			loadingFragment.setLoadMessage("正在加载中\n请稍后") ;
			loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
			}
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				// Written by get() on the worker thread and read by update() afterwards.
				BaseModel dataModel = null;
				@Override
				public void update() {
					// 刷新UI主线程
					onLoad();
					// The dialog exists on screen only for page 1, so only then is it dismissed.
					if(CurrentPageIndex == 1) {
						loadingFragment.dismissAllowingStateLoss();
					}
					if("1".equals(dataModel.getRet())){//业务检测成功
					if (dataModel.getData() != null) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel.getData();
						// A successful result collapses the query region so the list gets the
						// space.
						mQueryRegionBtn.setTag("false");
						mQueryRegion.setVisibility(View.GONE);
						mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
						
						// If Constant.page_size were 10, a page of 10 rows enables load-more and
						// moves to page 2, while a page of 7 turns load-more off and leaves the
						// index unchanged.
						if(dataList.size()<Constant.page_size){
							mListView.setPullLoadEnable(false);
						}
						else{
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}
						mDataAssistangChargeAdapter.dataList.addAll(dataList);
					}
				  }
					else{//业务检测失败
					mAbActivity.showToast(dataModel.getMsg());
					}
					// The tip label shows only when the adapter holds no rows after this load.
					mDataAssistangChargeAdapter.notifyDataSetChanged();
					if (mDataAssistangChargeAdapter.getCount() > 0) {
						mTipsLable.setVisibility(View.GONE);
					} else {
						mTipsLable.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void get() {
					// Blocking network call; it runs in get(), off the UI thread.
					String jsonStr = WebService.DataGetHospitalPriceList(countryCode,proName,proConnatation,outContent,
							AreaName,CurrentPageIndex,Constant.page_size);
					dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
				}
			};
			// 把线程task放进线程池
			mAbTaskThread.execute(item);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The list position is shifted down by one before the adapter lookup, so position 1
			// maps to adapter row 0.
			HashMap<String, Object> data = (HashMap<String, Object>) mDataAssistangChargeAdapter.getItem(arg2-1);
			Intent intent  = new Intent(mAbActivity, DataAssistangChargeDetailActivity.class);
			// The row map is handed to the detail screen through a static field, set before the
			// activity starts.
			ZCapplianceApplication.tmpData = data;	
			this.startActivity(intent);
			mAbActivity.overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
		}
}
