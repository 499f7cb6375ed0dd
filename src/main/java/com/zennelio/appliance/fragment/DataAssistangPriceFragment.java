/*
 * Drives a price query screen: the user fills keyword fields, a date range, up to three areas,
 * project-type boxes and a sort order, and pressing search checks the filters and fetches one page
 * of results from WebService through an AbThread task. get() parses the reply into a BaseModel,
 * and update() appends its rows to the adapter, collapses the query region and enables load-more
 * only when a full page came back. CurrentPageIndex is shared state: search resets it to 1, each
 * full page advances it, and onLoadMore reuses it. Tapping a row opens the detail activity with
 * that row's BidId.
 */
package com.zennelio.appliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.ab.util.AbViewUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.DataAssistangPriceDetailActivity;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.DataAssistangPriceAdapter;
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

public class DataAssistangPriceFragment extends BasicFragment implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private static final String TAG = "DataAssistangPriceFragment";
	private XListView mListView;

	private PopupWindow mPopWindow;
	private Button mSearchBtn;
	private Button mClearBtn;
	private TextView mBeginDateTV;
	private TextView mEndDateTV;
	private CheckBox mProjectType1;
	private CheckBox mProjectType2;
	private CheckBox mProjectType3;


	private TextView mCity;


	private DataAssistangPriceAdapter mDataAssistangPriceAdapter;
	private EditText productET;
	private EditText productComET;
	private EditText bidCompanyET;
	private EditText standardET;
	private TextView mProjectName;
	private TextView orderShort;
	private View mQueryRegion;
	private View mQueryRegionBtn;
	private View mExpandDirection;
	private View mTipsLable;

	private DatePickerFragment dateDialog;
	private View orderShortParent;
	private AbActivity mAbActivity;
	private View cityParent;
	private View mAdvancedSearchArea1;
	private View mAdvancedSearchArea2;
	private View mBtnAdvancedSearch;

	/**
	 * Page to request next; 1 means a fresh search, which clears the adapter and shows the loading
	 * dialog. It advances only after a page arrives holding at least Constant.page_size rows.
	 */
	int CurrentPageIndex=1;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host activity is an AbActivity; every toast, dialog and popup below
		// goes through this reference.
		mAbActivity = (AbActivity) getActivity();
	}
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assis_price;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		dateDialog = new DatePickerFragment();
		
		mListView = (XListView) rootView.findViewById(R.id.data_assistant_price_listview);
		mListView.setXListViewListener(this);
		// Both pull gestures start off; update() turns load-more on only after a full page has
		// arrived, and onRefresh does nothing.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		
		mBeginDateTV = (TextView) rootView.findViewById(R.id.begin_date);
		mEndDateTV = (TextView) rootView.findViewById(R.id.end_date);
		mBeginDateTV.setOnClickListener(this);
		mEndDateTV.setOnClickListener(this);
		
		productET = (EditText ) rootView.findViewById(R.id.key_word_product);
		productComET = (EditText ) rootView.findViewById(R.id.key_word_produce_company);
		bidCompanyET =  (EditText ) rootView.findViewById(R.id.key_word_bid_company);
		standardET =  (EditText ) rootView.findViewById(R.id.key_word_bid_standard);
		mProjectName =  (EditText ) rootView.findViewById(R.id.key_word_project_name);

		orderShort = (TextView ) rootView.findViewById(R.id.order_short);
		orderShortParent = rootView.findViewById(R.id.order_short_parent);
		mClearBtn =  (Button ) rootView.findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);
		orderShortParent.setOnClickListener(this);
		mCity = (TextView) rootView.findViewById(R.id.city);
		cityParent = rootView.findViewById(R.id.city_parent_layout);
		cityParent.setOnClickListener(this);
		
		mProjectType1 = (CheckBox) rootView.findViewById(R.id.project_type1);
		mProjectType2 = (CheckBox) rootView.findViewById(R.id.project_type2);
		mProjectType3 = (CheckBox) rootView.findViewById(R.id.project_type3);
		mDataAssistangPriceAdapter = new DataAssistangPriceAdapter(mAbActivity);
		mSearchBtn = (Button) rootView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mListView.setAdapter(mDataAssistangPriceAdapter);
		mQueryRegion = rootView.findViewById(R.id.query_region);
		mQueryRegionBtn =  rootView.findViewById(R.id.btn_query_region);
		mExpandDirection =  rootView.findViewById(R.id.expand_direction);
		mQueryRegionBtn.setOnClickListener(this);
		mTipsLable =  rootView.findViewById(R.id.tips_lable);
		mAdvancedSearchArea1 = rootView.findViewById(R.id.advanced_search_area1);
		mAdvancedSearchArea2 = rootView.findViewById(R.id.advanced_search_area2);
		mBtnAdvancedSearch = rootView.findViewById(R.id.advanced_search_btn);
		mBtnAdvancedSearch.setOnClickListener(this);
		rootView.findViewById(R.id.btn_clear_area).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, comparing against views bound in initView, so
		// initView must have run before any click arrives.
		if(v.getId() == cityParent.getId()){
			showPopupwindowMenu(cityParent);
		}else if(v.getId() == mQueryRegionBtn.getId()){
			// The button's tag holds "false" or "true" as the expand state; any other tag,
			// including none, falls into the collapse branch.
			if("false".equals(mQueryRegionBtn.getTag())){
				mQueryRegionBtn.setTag("true");
				mQueryRegion.setVisibility(View.VISIBLE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);	
				mBtnAdvancedSearch.setVisibility(View.VISIBLE);
			}else{
				mQueryRegionBtn.setTag("false");
				mQueryRegion.setVisibility(View.GONE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);	
				mBtnAdvancedSearch.setVisibility(View.GONE);
			}
		}else if(v.getId() == mSearchBtn.getId()){
			if(checkEnterParams()){
				// A new search restarts from page 1, so loadDataFromServer clears the earlier
				// rows.
				CurrentPageIndex = 1;
				loadDataFromServer();
			}
		}else if(v.getId() == mClearBtn.getId()){
			clearData();
		}else if(v.getId() == mBeginDateTV.getId()){
			// One DatePickerFragment serves both date fields; it is pointed at the tapped field
			// before each show.
			dateDialog.setDataTextView(mBeginDateTV);
			dateDialog.show(mAbActivity.getSupportFragmentManager(),TAG);
		}else if(v.getId() == mEndDateTV.getId()){
			dateDialog.setDataTextView(mEndDateTV);
			dateDialog.show(mAbActivity.getSupportFragmentManager(),TAG);
		}else if(v.getId() == orderShortParent.getId()){
			View popView = LayoutInflater.from(mAbActivity).inflate(R.layout.popup_order_short_layout, null);
			final ListView listView = (ListView) popView.findViewById(R.id.short_type_listview);
			// A fresh sort menu is built on each tap; the adapter gets the current label so the
			// matching row can be highlighted.
			final ShortAdapter shortAdapter = new ShortAdapter(mAbActivity,orderShort.getText().toString());
			listView.setAdapter(shortAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					shortAdapter.setSelectedPosition(position);
					shortAdapter.notifyDataSetChanged();
					orderShort.setText(shortAdapter.getItem(position)+"");
					// The tapped row's tag is the sort code set in ShortAdapter.getView, so
					// orderShort's text holds the label and its tag holds the code sent later as
					// OrderBy.
					orderShort.setTag(view.getTag());
					mPopWindow.dismiss();
				}
			});
			
			// Width is 150 dp converted to pixels; the last argument makes the window focusable.
			mPopWindow = new PopupWindow(popView, AbViewUtil.dip2px(mAbActivity,150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.showAsDropDown(orderShortParent, 0, 0); 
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
		} else if(v.getId() == mBtnAdvancedSearch.getId()){
			// Both advanced areas are shown or hidden together, keyed off the first area's
			// visibility.
			if(mAdvancedSearchArea1.getVisibility() == View.GONE){
				mAdvancedSearchArea1.setVisibility(View.VISIBLE);
				mAdvancedSearchArea2.setVisibility(View.VISIBLE);
			}else{
				mAdvancedSearchArea1.setVisibility(View.GONE);
				mAdvancedSearchArea2.setVisibility(View.GONE);
			}
		} else if(v.getId() == R.id.btn_clear_area){
			// Resets only the area filter: shown names, the tag of joined ids, and the shared
			// selection set passed to CityAdapter on the next popup.
			mCity.setTag(null);
			mCity.setText("");
			selectedCitySet.clear();
		}
		
	}
	
	/**
	 * Accepts only when the product keyword is non-empty and at least one other filter is set:
	 * area, producer, bid company, standard, either date or any project-type box. For example,
	 * product "pump" with everything else empty shows the second toast and returns false. The
	 * product text is not trimmed, so whitespace alone passes the first test.
	 */
	private boolean checkEnterParams(){
		boolean flag = false;
		if(productET.getText().toString().length()<=0){
			mAbActivity.showToast("请产品关键字！");
		}else{
			
			if(mCity.getText().toString().trim().length()<=0
					&& productComET.getText().toString().trim().length()<=0
					&& bidCompanyET.getText().toString().trim().length()<=0
					&& standardET.getText().toString().trim().length()<=0
					&& mBeginDateTV.getText().toString().trim().length()<=0
					&& mEndDateTV.getText().toString().trim().length()<=0
					&& !mProjectType1.isChecked()&&!mProjectType2.isChecked()&&!mProjectType3.isChecked()){
				mAbActivity.showToast("请输入其他过滤条件！");
			}else{
				flag = true;
			}
		}
		
		
		return flag;
	}
	
	/**
	 * Restores every filter to its starting state, with the sort reset to the first ShortAdapter
	 * entry and its code; rows already in the list are left as they are.
	 */
	private void clearData(){
		mCity.setTag(null);
		mCity.setText("");
		selectedCitySet.clear();
		productET.setText("");
		productComET.setText("");
		bidCompanyET.setText("");
		standardET.setText("");
		mProjectName.setText("");
		mProjectType1.setChecked(false);
		mProjectType2.setChecked(false);
		mProjectType3.setChecked(false);
		orderShort.setText("时间升序");
		orderShort.setTag("createtime asc");
		mBeginDateTV.setText("");
		mEndDateTV.setText("");
		
		
		
	}
	
	protected void loadDataFromServer() {
		// Without a network the pull indicators are stopped and nothing is fetched;
		// CurrentPageIndex stays unchanged.
		if(!AbAppUtil.isNetworkAvailable(mAbActivity)){
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}
		
		String strAreaName = "";
		// The tag holds area ids joined by ";", which become "|", and every "--" is removed.
		// Example: tag "a;b--" becomes "a|b".
		if (mCity.getTag()!=null) {
			strAreaName = mCity.getTag().toString().replace(";","|");
			strAreaName = strAreaName.replace("--", "");
		}
		final String AreaNames = strAreaName;
		// ASCII comma, full-width comma and space each become "|"; "pump, valve" becomes
		// "pump||valve", since the comma and the space each turn into one bar.
		final String BidProductName = productET.getText().toString()
				.replace(",", "|")
				.replace("，", "|")
				.replace(" ", "|");
		final String ScCompanyName = productComET.getText().toString()
				.replace(",", "|")
				.replace("，", "|")
				.replace(" ", "|");
		final String BidCompanyName = bidCompanyET.getText().toString()
				.replace(",", "|")
				.replace("，", "|")
				.replace(" ", "|");
		final String Outlookc = standardET.getText().toString()
				.replace(",", "|")
				.replace("，", "|")
				.replace(" ", "|");
		String tmpStr = "";
		
		// Each checked box contributes its view tag plus "|", and the trailing bar is cut; with
		// boxes 1 and 3 checked and tags t1 and t3, the result is "t1|t3".
		if(mProjectType1.isChecked()){
			tmpStr+=mProjectType1.getTag()+"|";
		}
		if(mProjectType2.isChecked()){
			tmpStr+=mProjectType2.getTag()+"|";
		}
		if(mProjectType3.isChecked()){
			tmpStr+=mProjectType3.getTag()+"|";
		}
		if(tmpStr.length()>0){
			tmpStr=tmpStr.substring(0,tmpStr.length() - 1);
		}
		
		final String ProjectType=tmpStr;
		
		// orderShort must already carry a tag, from the layout or a sort pick, because toString on
		// a null tag would throw.
		final String OrderBy = orderShort.getTag().toString();
		
		String StartTime = "";
		String EndTime = "";
		
		// Each bound gets " 00:00:00" appended, so the end bound is the start of that day, and an
		// empty field sends an empty string.
		if(mBeginDateTV.getText().toString().length()>0){
			StartTime = mBeginDateTV.getText().toString()+" 00:00:00";
		}
		if(mEndDateTV.getText().toString().length()>0){
			EndTime = mEndDateTV.getText().toString()+" 00:00:00";
		}
		
		final String startTimeValue = StartTime;
		final String endTimeValue = EndTime;
		
		
		
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// Only the first page clears the adapter and shows the loading dialog; later pages are
		// appended without it.
		if(CurrentPageIndex==1){
			mDataAssistangPriceAdapter.dataList.clear();
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
		}
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// get() fills this and update() reads it, so update depends on get having completed.
			BaseModel dataModel = null;
			@Override
			public void update() {
				onLoad();
				if(CurrentPageIndex==1){
					loadingFragment.dismissAllowingStateLoss();
				}
				// Ret "1" marks success; any other value shows the server message and keeps the
				// existing rows.
				if("1".equals(dataModel.getRet())){
					if(dataModel.getData()!=null){
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel.getData();
						mQueryRegionBtn.setTag("false");
						mQueryRegion.setVisibility(View.GONE);
						mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);	
						// A short page means the end is reached, so load-more turns off and the
						// index stays put; a full page enables load-more and advances it. If
						// page_size were 10, ten rows from page 1 move on to page 2, while four
						// rows from page 2 stop paging.
						if(dataList.size()<Constant.page_size){
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}
						mDataAssistangPriceAdapter.dataList.addAll(dataList);
					}
				}else{
					mAbActivity.showToast(dataModel.getMsg());
				}
				mDataAssistangPriceAdapter.notifyDataSetChanged();
				// The tips label is shown only when the adapter ends up empty, including after a
				// failed first page.
				if(mDataAssistangPriceAdapter.getCount()>0){
					mTipsLable.setVisibility(View.GONE);
				}else{
					mTipsLable.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void get() {
				// Uses the final copies captured above instead of reading views; CurrentPageIndex
				// is read when this call runs.
				String jsonStr = WebService.DataGetPriceList(AreaNames, BidProductName, ScCompanyName, BidCompanyName, ProjectType, Outlookc, startTimeValue, endTimeValue, OrderBy, CurrentPageIndex,Constant.page_size);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Continues from CurrentPageIndex, which update() already advanced after the last full
		// page.
		loadDataFromServer();
	}
	private void onLoad() {
		// Both indicators are stopped, since the caller does not track which one was running.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) mDataAssistangPriceAdapter.getItem(position-1);
		Intent intent = new Intent(mAbActivity, DataAssistangPriceDetailActivity.class);
		intent.putExtra("BidId", data.get("BidId").toString());
		startActivity(intent);
		mAbActivity.overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
	}
	/**
	 * Holds "name;id" strings for the chosen areas, at most three; it persists across popup
	 * openings and is shared with each CityAdapter built in showPopupwindowMenu.
	 */
	private Set<String> selectedCitySet = new HashSet<String>();
	/**
	 * 弹出选择地区菜单
	 */
	private void showPopupwindowMenu(View v) {
		// Provinces are read from AreaDao on every open, and the first province's cities are shown
		// at first, so the list must not be empty.
		final List<ProvinceModel> dataList = new AreaDao(mAbActivity).getAllProvincesData();
		View popView = LayoutInflater.from(mAbActivity).inflate(R.layout.popup_seach_city_layout, null);
		ListView cityListView = (ListView) popView.findViewById(R.id.city_listview);
		ListView provincesListView = (ListView) popView.findViewById(R.id.provinces_listview);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(mAbActivity);
		final CityAdapter cityAdapter = new CityAdapter(mAbActivity, selectedCitySet);
		cityAdapter.setCityList(dataList.get(0).getCityList());
		cityListView.setAdapter(cityAdapter);
		provinceAdapter.setProvinceList(dataList);
		provincesListView.setAdapter(provinceAdapter);
		provincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				provinceAdapter.setSelectedPosition(position);
				cityAdapter.setCityList(dataList.get(position).getCityList());
				cityAdapter.notifyDataSetChanged();
				provinceAdapter.notifyDataSetChanged();
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityModel model = (CityModel) cityAdapter.getItem(position);
				String cityInfo = model.getmAreaName()+";"+model.getmAreaID();
				if(!selectedCitySet.contains(cityInfo)){
					// An id containing "--" acts as the whole-province entry: choosing it drops
					// every listed city of that province from the set, while choosing a normal
					// city drops any "--" entry in the list, so the two never coexist for one
					// province.
					if(model.getmAreaID().contains("--")){
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel cityModel = (CityModel) cityAdapter.getItem(i);
							selectedCitySet.remove(cityModel.getmAreaName()+";"+cityModel.getmAreaID());
						}
					}else{
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel cityModel = (CityModel) cityAdapter.getItem(i);
							if(cityModel.getmAreaID().contains("--")){
								selectedCitySet.remove(cityModel.getmAreaName()+";"+cityModel.getmAreaID());
							}
						}
						
					}
					// The cap is checked after those removals, so a province entry that replaces
					// its cities can still be added. Tapping an already selected entry removes it
					// without this check.
					if(selectedCitySet.size()==3){
						mAbActivity.showToast("已经选择3个地区，不能多于3个");
						return;
					}
					selectedCitySet.add(cityInfo);
				}else{
					selectedCitySet.remove(cityInfo);
				}
				cityAdapter.notifyDataSetChanged();
				
				// Rebuilds the shown names with commas and the tag with semicolons; HashSet order
				// is unspecified, so names may not follow tap order. Example: {"A;1","B;2"} gives
				// text "A,B" and tag "1;2".
				if(!selectedCitySet.isEmpty()){
					StringBuffer nameStr = new StringBuffer();
					StringBuffer idStr = new StringBuffer();
					
					for (String selectedCity : selectedCitySet) {
						nameStr.append(selectedCity.split(";")[0]);
						idStr.append(selectedCity.split(";")[1]);
						nameStr.append(",");
						idStr.append(";");
					}
					mCity.setText(nameStr.toString().substring(0, nameStr.toString().length() - 1));
					mCity.setTag(idStr.toString().substring(0, idStr.toString().length() - 1));
				}else{
					mCity.setText("");
					mCity.setTag("");
				}
			}
		});
		// Both sizes wrap content, and the window drops down below the anchor view passed in.
		mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * Shows the ten sort choices; shortName and shortCode are parallel arrays, so label i maps to
	 * code i, and both must keep the same length and order.
	 */
	public class ShortAdapter extends BaseAdapter{
		private int selectedPosition = 0; 
		private Context mContext = null;
		private LayoutInflater mInflater;
		private String selectText;
	    private String[] shortName = {"时间升序","时间倒序","产品名称升序","产品名称倒序","生产企业升序","生产企业倒序","投标企业升序","投标企业倒序","价格升序","价格倒序"};
	    private String[] shortCode = {"createtime asc","createtime desc","bidproductname asc","bidproductname desc","sccompany asc","sccompany desc","bidcompanyname asc","bidcompanyname desc","BidPrice asc","BidPrice desc"};
	    public ShortAdapter(Context context,String selectText) {
	    	mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.selectText = selectText;
			
		}
		@Override
		public int getCount() {
			return shortName.length;
		}

		@Override
		public Object getItem(int position) {
			return shortName[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		 
	    
	    
	    public int getSelectedPosition() {
			return selectedPosition;
		}
		
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_short_item, null);
			}
			// The highlight compares against the label given at construction, not
			// selectedPosition, so it marks the sort that was active when the popup opened.
			if (selectText.equals(shortName[position])) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.city_listview_itme));
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			TextView shortNameTV = (TextView) convertView.findViewById(R.id.short_name);
			shortNameTV.setText(shortName[position]);
			// The sort code travels on the row view's tag for the click handler to copy into
			// orderShort.
			convertView.setTag(shortCode[position]);
			return convertView;
		}
		 
	 	
	}

	

}
