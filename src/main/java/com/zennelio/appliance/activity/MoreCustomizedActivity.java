/*
 * Lets the user build a subscription from areas, product types and info types, shows the choices
 * in three grids, and sends them to the server. The three TreeSets hold "name;id" strings.
 * onCreate loads them from shared preferences, the grid adapters and popup lists share them by
 * reference, taps edit them, and they are written back only after the server answers ret "1".
 * Areas and products are picked in a drop-down popup of CityAdapter lists and shown in
 * AreaOrProudcteAdapter grids, which rebuild from their set on every notify; info types toggle in
 * place through TypeBaseAdapter. On submit the id part of each entry is cut out, joined with "|"
 * and passed to WebService.RssSetRule from an AbThread task.
 */
package com.zennelio.appliance.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.ProvinceAdapter;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.db.ProductTypeDao;
import com.zennelio.appliance.db.ProductTypeVo;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MoreCustomizedActivity extends BasicAbActivity  implements View.OnClickListener{
	
	private final static String TAG = "MoreCustomizedActivity";
	
	private View mAreaClickView,mProductClickView;
	private Button mBtnClearArea,mBtnClearProduct;
	private GridView mAearGridView,mTypeGridView;
	private GridView mProductGridView;
	private Button mBtnCustomized;
	private PopupWindow mPopWindow;
	private AreaOrProudcteAdapter mAreaAdapter;
	private TypeBaseAdapter mAdapter;
	private AreaOrProudcteAdapter mProudcteAdapter;
	private AreaDao mAreaDao;
	private ProductTypeDao mProductTypeDao;
	/**
	 * One Animation object serves every delete icon in both the area and product grids; getView
	 * resets it before each start.
	 */
	private Animation shakeAnimation;//抖动动画
	
	/**
	 * A TreeSet keeps entries in string order, so ids are sent in that order. The stored sets are
	 * copied in, so edits stay off the saved choices until a submit succeeds.
	 */
	private Set<String> selectedAreaSet = new TreeSet<String>(); // 所选择的地区
	
	private Set<String> selectedProductSet = new TreeSet<String>(); // 所选择的产品类型

	private Set<String> selectedInfoTypeSet = new TreeSet<String>(); // 所订阅的信息类型
	
	/**
	 * Names the preferences file that holds the three saved sets; a successful submit clears the
	 * whole file before writing them again.
	 */
	public static final String cust_share = "cust_share"; //定制提交数据保存
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_more_customized;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the adapters are built. initData replaces the set objects, so an adapter
		// built earlier would keep the old empty sets and never see saved choices.
		initData();
		mAreaDao = new AreaDao(MoreCustomizedActivity.this);
		mProductTypeDao = new ProductTypeDao(this);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim);
		mAbTitleBar.setTitleText("我的定制");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
		mAreaClickView = findViewById(R.id.area_select_action);
		mProductClickView = findViewById(R.id.product_select_action);
		mAearGridView = (GridView) findViewById(R.id.area_gridView);
		mTypeGridView = (GridView) findViewById(R.id.type_gridView);
		mProductGridView = (GridView) findViewById(R.id.product_gridView);
		mBtnClearArea = (Button) findViewById(R.id.btn_clear_area);
		mBtnClearProduct = (Button) findViewById(R.id.btn_clear_product);
		mAreaClickView.setOnClickListener(this);
		mProductClickView.setOnClickListener(this);
		mBtnClearArea.setOnClickListener(this);
		mBtnClearProduct.setOnClickListener(this);
		mAdapter = new TypeBaseAdapter(MoreCustomizedActivity.this);
		mTypeGridView.setAdapter(mAdapter);
		
		mBtnCustomized = (Button) findViewById(R.id.btn_customized);
		mBtnCustomized.setOnClickListener(this);
		isAnimation = false;
		// These adapters get the same set objects that the popups and clear buttons edit, so a
		// change followed by notifyDataSetChanged shows up in the grid.
		mAreaAdapter = new AreaOrProudcteAdapter(getApplicationContext(), selectedAreaSet);
		mProudcteAdapter = new AreaOrProudcteAdapter(getApplicationContext(), selectedProductSet);
		mAearGridView.setAdapter(mAreaAdapter);
		mProductGridView.setAdapter(mProudcteAdapter);
	}
	
	private void initData() {
		SharedPreferences share = getSharedPreferences(cust_share, Context.MODE_PRIVATE);
		// When a key is missing, the current empty set is the default, so the field ends up as an
		// empty TreeSet.
		selectedAreaSet = new TreeSet<String>(share.getStringSet("customized_select_area_key", selectedAreaSet));
		selectedInfoTypeSet = new TreeSet<String>(share.getStringSet("customized_select_info_type_key", selectedInfoTypeSet));
		selectedProductSet = new TreeSet<String>(share.getStringSet("customized_select_product_type_key", selectedProductSet));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		} else if (id == mAreaClickView.getId()) {
			showAreaPopupwindow(mAreaClickView);
		} else if (id == mProductClickView.getId()) {
			showProductPopupwindow(mProductClickView);
		}  else if (id == mBtnClearArea.getId()) {
			// Clearing the shared set and notifying rebuilds the grid as empty. The saved
			// preferences keep the old choice until the next successful submit.
			selectedAreaSet.clear();
			mAreaAdapter.notifyDataSetChanged();
		}  else if (id == mBtnClearProduct.getId()) {
			selectedProductSet.clear();
			mProudcteAdapter.notifyDataSetChanged();
		}  else if (id == R.id.btn_customized) {
			if(checkNetWork(this)){
				String InfoAreaS = "";
				String InfoSorts  = "";
				String InfoTypeS="";
				Iterator<String> mAreaSetIterator =  selectedAreaSet.iterator();
				while(mAreaSetIterator.hasNext()){
					// Each entry is "name;id", so index 1 is the id. For example, "Nanjing;320100"
					// appends "320100|". Because the TreeSet sorts whole entries, ids come out in
					// the order of their names.
					InfoAreaS	= InfoAreaS + mAreaSetIterator.next().split(";")[1]+"|";
				}
				Iterator<String> mProductSetIterator	=  selectedProductSet.iterator();
				while(mProductSetIterator.hasNext()){
					InfoSorts	= InfoSorts+mProductSetIterator.next().split(";")[1]+"|";
				}
				Iterator<String> mTypeSetIterator	=  selectedInfoTypeSet.iterator();
				while(mTypeSetIterator.hasNext()){
					InfoTypeS	= InfoTypeS+mTypeSetIterator.next().split(";")[1]+"|";
				}
				// Drops the trailing separator, so "11|22|" becomes "11|22". An empty set leaves
				// "" and nothing is cut.
				if(InfoAreaS.length()>0){
					InfoAreaS = InfoAreaS.substring(0, InfoAreaS.length()-1);
				}
				if(InfoSorts.length()>0){
					InfoSorts = InfoSorts.substring(0, InfoSorts.length()-1);
				}
				if(InfoTypeS.length()>0){
					InfoTypeS = InfoTypeS.substring(0, InfoTypeS.length()-1);
				}
				if(InfoAreaS.length()>0||InfoSorts.length()>0||InfoTypeS.length()>0){
				}
				// Strips every "--" from the joined area string, so "--32|3201" becomes "32|3201".
				InfoAreaS = InfoAreaS.replace("--", "");
				// All three strings are sent even when some or all are empty.
				submitRuleDataFromServer(InfoAreaS,InfoSorts,InfoTypeS);
			}else{
				showToast("网络异常请稍候！");
			}
		}
	}

	/**
	 * 选择区域的点击事件
	 * @param view
	 */
	private void showAreaPopupwindow(View view) {
		final List<ProvinceModel> dataList = mAreaDao.getAllProvincesData();
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_seach_city_layout, null);
		ListView cityListView = (ListView) popView.findViewById(R.id.city_listview);
		ListView provincesListView = (ListView) popView.findViewById(R.id.provinces_listview);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this);
		final CityAdapter cityAdapter = new CityAdapter(this, selectedAreaSet);
		// Starts on the first province's cities, so the province list must hold at least one
		// entry.
		cityAdapter.setCityList(dataList.get(0).getCityList());
		cityListView.setAdapter(cityAdapter);
		provinceAdapter.setProvinceList(dataList);
		provincesListView.setAdapter(provinceAdapter);
		provincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Switching province only swaps the city list. Checked cities stay in
				// selectedAreaSet, so choices made in other provinces survive.
				provinceAdapter.setSelectedPosition(arg2);
				cityAdapter.setCityList(dataList.get(arg2).getCityList());
				cityAdapter.notifyDataSetChanged();
				provinceAdapter.notifyDataSetChanged();
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			     CityModel city = (CityModel) cityAdapter.getItem(arg2);
			     String cityInfo = city.getmAreaName()+";"+city.getmAreaID();
			     // A city whose id contains "--" stands for the whole current list. Picking it
			     // removes every other entry of that list from the set. Picking a normal city
			     // removes any "--" entry of that list. For example, with "All;--32" selected,
			     // tapping "Nanjing;3201" drops "All;--32" and adds Nanjing. Tapping an entry that
			     // is already selected removes it.
			     if(!selectedAreaSet.contains(cityInfo)){
			    	 //如果是--，这清楚列表中所有的
			    	 if(city.getmAreaID().contains("--")){
			    		 for(int i = 0;i<cityAdapter.getCount();i++){
			    			 CityModel model = (CityModel) cityAdapter.getItem(i);
			    			 selectedAreaSet.remove(model.getmAreaName()+";"+model.getmAreaID());
			    		 }
			    	 }else{
			    		 for(int i = 0;i<cityAdapter.getCount();i++){
			    			 CityModel model = (CityModel) cityAdapter.getItem(i);
			    			 if(model.getmAreaID().contains("--")){
			    				 selectedAreaSet.remove(model.getmAreaName()+";"+model.getmAreaID());
			    			 }
			    		 }
			    	 }
			    	 selectedAreaSet.add(cityInfo);
			     }else{
			    	 selectedAreaSet.remove(cityInfo);
			     }
			     // Both adapters are refreshed: the popup list redraws its checks and the grid
			     // under it rebuilds from the set.
			     cityAdapter.notifyDataSetChanged();
			     mAreaAdapter.notifyDataSetChanged();
			}
		});
		// Each opening builds a new window and replaces mPopWindow, so the field always refers to
		// the latest popup.
		mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAsDropDown(view, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
		    }
		});
		// The animation style is set after the window is shown, and update() then pushes the
		// changed settings to the window already on screen.
		mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
		mPopWindow.update();
		// Returning false lets every touch go on to the popup's own handling.
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
		    @Override
		public boolean onTouch(View v, MotionEvent event) {
		        return false;
		    }
		});
	}
	
	/**
	 * 选择产品类型的点击事件
	 * @param view
	 */
	private void showProductPopupwindow(final View view) {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_seach_city_layout, null);
		ListView cityListView = (ListView) popView.findViewById(R.id.city_listview);
		ListView provincesListView = (ListView) popView.findViewById(R.id.provinces_listview);
		// Product types have no grouping, so the popup reuses the city layout with the province
		// list hidden.
		final List<ProductTypeVo> dataList = mProductTypeDao.getAllProductTypeData();
		provincesListView.setVisibility(View.GONE);
		List<CityModel> cityList = new ArrayList<CityModel>();
		// Maps each product type into a CityModel (sort id to area id, sort name to area name) so
		// CityAdapter can draw it and check it against selectedProductSet.
		for(ProductTypeVo vo : dataList){
			CityModel model = new CityModel();
			model.setmAreaID(vo.getmSortID());
			model.setmAreaName(vo.getmSortName());
			cityList.add(model);
		}
		
		final CityAdapter cityAdapter = new CityAdapter(this, selectedProductSet);
		cityAdapter.setCityList(cityList);
		cityListView.setAdapter(cityAdapter);
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			     CityModel city = (CityModel) cityAdapter.getItem(arg2);
			     String cityInfo = city.getmAreaName()+";"+city.getmAreaID();
			     // A plain toggle: products have no "--" whole-list entry to handle.
			     if(!selectedProductSet.contains(cityInfo)){
			    	 selectedProductSet.add(cityInfo);
			     }else{
			    	 selectedProductSet.remove(cityInfo);
			     }
			     cityAdapter.notifyDataSetChanged();
			     mProudcteAdapter.notifyDataSetChanged();
			}
		});
		mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAsDropDown(view, 0, 0);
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
	 * Shows the shared loading dialog and runs a task whose get only waits three seconds. update
	 * then dismisses the dialog, shows a toast, opens RealTimeInfoSeachResultActivity and finishes
	 * this screen.
	 */
	public void onSeachDataFromServer() {
		mLoadingFragment.show(getSupportFragmentManager(), TAG);
		mLoadingFragment.setLoadMessage("正在搜索中\n请等待");
		AbThread abThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			@Override
			public void get() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void update() {
				mLoadingFragment.dismiss();
				showToast("暂未获取到数据，请重试！");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), RealTimeInfoSeachResultActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
				finish();
			}
		};
		abThread.execute(item);
	}
	
	/**
	 * 将定制信息发送到服务器上
	 */
	protected void submitRuleDataFromServer(final String InfoAreaS,final String InfoSorts,final String InfoTypeS) {
		// Checks the network again here because this method is protected and can be called without
		// going through onClick's check.
		if(!AbAppUtil.isNetworkAvailable(this)){
			showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		// A new LoadingFragment is made for each submit. update closes it with
		// dismissAllowingStateLoss, so dismissal still works if the activity has already saved its
		// state.
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			// get fills this field and update reads it, so update relies on get having run first.
			BaseModel dataModel = null;
			
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// Comparing from the literal side gives false rather than an exception when ret is
				// null. Only a "1" saves the current choices; any other value just shows the
				// server message.
				if("1".equals(dataModel.getRet())){
					//保存所提交的区域、信息类型和产品类型到shareprefence
					SharedPreferences share = getSharedPreferences(cust_share, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					// The clear wipes every key in cust_share and is committed together with the
					// first put. The later commits then add the area and product sets, which are
					// the live TreeSets at that moment.
					edit.clear();
					edit.putStringSet("customized_select_info_type_key", selectedInfoTypeSet).commit();
					edit.putStringSet("customized_select_area_key", selectedAreaSet).commit();
					edit.putStringSet("customized_select_product_type_key", selectedProductSet).commit();
					
					showToast(dataModel.getMsg());
				}else{
					showToast(dataModel.getMsg());
				}
			}
			
			@Override
			public void get() {
				// The three joined id strings are passed as they are; the reply is parsed into a
				// BaseModel that carries ret and msg.
				String jsonStr = WebService.RssSetRule(InfoAreaS,InfoSorts,InfoTypeS);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
		
	}

	/**
	 * 区域或产品类型适配器
	 *
	 */
	public class AreaOrProudcteAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener{
		
	    private Context mContext;
	    private LayoutInflater mInflater;
	    
	    /**
	     * A display copy of selectedSet, rebuilt on every notifyDataSetChanged, so changes made
	     * through setmDataList last only until the next notify.
	     */
	    private List<TypeModel> mDataList = new ArrayList<MoreCustomizedActivity.TypeModel>();
	    private Set<String> selectedSet;
	    
	    /**
	     * Position of the item marked by a long press, or -1 when none is marked.
	     */
	    private int longClickPosition = -1;
		
	    public AreaOrProudcteAdapter(Context context,Set<String > selectedSet) {
	    	super();
	        this.mContext = context;
	        this.mInflater = LayoutInflater.from(mContext);
	        this.selectedSet = selectedSet;
			// Splits each "name;id" entry into a TypeModel, with index 0 as the name and index 1
			// as the code.
			for (String info : this.selectedSet) {
				TypeModel vo = new TypeModel();
				String[] infoArr = info.split(";");
				vo.typeCode = infoArr[1];
				vo.typeName = infoArr[0];
				this.mDataList.add(vo);
			}
			
	    }

		public List<TypeModel> getmDataList() {
			return mDataList;
		}

		public void setmDataList(List<TypeModel> mDataList) {
			this.mDataList = mDataList;
		}
		
		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size(): 0;
		}
		
		
		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		@Override
		public void notifyDataSetChanged() {
			// Rebuilds the list from selectedSet before telling the grid, so any code that edits
			// the shared set only has to call notify.
			mDataList.clear();
			for (String info : selectedSet) {
				TypeModel vo = new TypeModel();
				String[] infoArr = info.split(";");
				vo.typeCode = infoArr[1];
				vo.typeName = infoArr[0];
				this.mDataList.add(vo);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.inform_type_grid_itme, null);
			}
			TextView typNameTV = (TextView) convertView.findViewById(R.id.type_name);
			ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);
			typNameTV.setText(mDataList.get(position).typeName);
			// The model goes in the plain tag. The position goes under a keyed tag, which the
			// click handlers read back.
			convertView.setTag(mDataList.get(position));
			convertView.setTag(R.layout.inform_type_grid_itme, position);
			typNameTV.setTextColor(mContext.getResources().getColor(R.color.white));
			// Views are recycled, so views that are not marked must clear the animation and hide
			// the icon, or a reused view would keep shaking.
			if (position == longClickPosition) {
				deleteIcon.setVisibility(View.VISIBLE);
				shakeAnimation.reset();
				shakeAnimation.setFillAfter(true); //执行结束后，保留动画所改变的状态
				deleteIcon.startAnimation(shakeAnimation);
			} else {
				deleteIcon.clearAnimation();
				deleteIcon.setVisibility(View.GONE);
			}
			
			convertView.setOnLongClickListener(this);
			convertView.setOnClickListener(this);
			convertView.setBackgroundResource(R.drawable.bg_tips_seleced);//选中状态的背景
			return convertView;
		}
		
		/**
		 * A long press marks the item, and getView then shows its shaking delete icon. It is
		 * consumed, so letting go does not also click (and delete) the item.
		 */
		@Override
		public boolean onLongClick(View v) {
			longClickPosition = (Integer) v.getTag(R.layout.inform_type_grid_itme);
			notifyDataSetChanged();
			return true;
		}
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.layout.inform_type_grid_itme);
			// A tap on the marked item deletes it; a tap anywhere else only clears the mark. For
			// example, after a long press on item 2, tapping item 2 removes its entry from
			// selectedSet, while tapping item 0 just hides the icon.
			if (longClickPosition == position) {
				TypeModel model = mDataList.get(position);
				// Removing from mDataList is overwritten by the rebuild in notify; removing the
				// entry from selectedSet is what keeps the deletion.
				mDataList.remove(position);
				String info = model.typeName + ";"+model.typeCode;
				selectedSet.remove(info);
				longClickPosition = -1;
			} else {
				longClickPosition = -1;
			}
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 信息类型适配器
	 *
	 */
	public class TypeBaseAdapter extends BaseAdapter implements View.OnClickListener {

	    private Context mContext;
	    private LayoutInflater mInflater;
	    private List<TypeModel> dataList = new ArrayList<MoreCustomizedActivity.TypeModel>();
		
	    public TypeBaseAdapter(Context context) {
	    	super();
	        this.mContext = context;
	        this.mInflater = LayoutInflater.from(mContext);
			// Names and codes are paired by index, so the code array needs at least as many
			// entries as the name array.
			String[] typeNamearr = mContext.getResources().getStringArray(R.array.real_time_info_type_name_arr);
			String[] typeCodearr = mContext.getResources().getStringArray(R.array.real_time_info_type_code_arr);
			for (int i = 0; i < typeNamearr.length; i++) {
				TypeModel model = new TypeModel();
				model.isChecked = false;
				model.typeCode = typeCodearr[i];
				model.typeName = typeNamearr[i];
				String info = model.typeName + ";"+model.typeCode;
				// An info type starts checked when its "name;code" string is in the set loaded by
				// initData, so that set must already be filled when this adapter is built.
				for(String typeSelectInfo : selectedInfoTypeSet){
					if(info.equals(typeSelectInfo)){
						model.isChecked = true;
					}
				}
				dataList.add(model);
			}
	    }
	    
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.inform_type_grid_itme, null);
			}
			TextView typNameTV = (TextView) convertView.findViewById(R.id.type_name);
			typNameTV.setText(dataList.get(position).typeName);
			View clickView = convertView.findViewById(R.id.click_layout);
			clickView.setTag(dataList.get(position));
			// Checked types get white text and a disabled cell, unchecked ones grey text. Clicks
			// still arrive because the listener sits on the click_layout child.
			if (dataList.get(position).isChecked) {
				typNameTV.setTextColor(mContext.getResources().getColor(R.color.white));
				convertView.setEnabled(false);
			} else {
				typNameTV.setTextColor(mContext.getResources().getColor(R.color.glay));
				convertView.setEnabled(true);
			}
			clickView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Toggles both the model's flag and its "name;code" entry in selectedInfoTypeSet,
			// keeping the two in step for the next submit.
			TypeModel model = (TypeModel) v.getTag();
			String info = model.typeName + ";"+model.typeCode;
			if (model.isChecked) {
				model.isChecked = false;
				selectedInfoTypeSet.remove(info);
			} else {
				model.isChecked = true;
				selectedInfoTypeSet.add(info);
			}
			notifyDataSetChanged();
		}
	}

	
	/**
	 * 类型使用的对象
	 *
	 */
	public class TypeModel {
		
	    /**
	     * 类型名称
	     */
		public String typeName;
		/**
		 * 类型id
		 */
		public String typeCode;
		
		/**
		 * 是否被选中
		 */
		public boolean isChecked;

		/**
		 * 显示的删除图标
		 */
		public ImageView mDeleteIcon;
	}
	
}
