/*
 * Searches a remote catalog by type, name and spec keywords plus up to three chosen areas, and
 * shows the paged results in an XListView. Areas are picked in a popup where a province list
 * drives a city list. Chosen entries live in selectedCitySet as "name;id" strings and are mirrored
 * into mCity: the text holds the names joined by commas and the tag holds the ids joined by
 * semicolons. The search button resets CurrentPageIndex to 1 and calls loadDataFromServer. That
 * method's task fetches one page in get(), and update() appends it and advances the page, and
 * onLoadMore later reuses that page for the next request.
 */
package com.zennelio.appliance.fragment;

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
import com.zennelio.appliance.adapter.CityAdapter;
import com.zennelio.appliance.adapter.DataAssistangCatalogAdapter;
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

public class DataAssistantCatalogFragment extends BasicFragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = DataAssistantCatalogFragment.class
			.getSimpleName();
	private AbActivity mAbActivity = null;
	private DataAssistangCatalogAdapter mDataAssistangCatalogAdapter;
	private XListView mListView;
	private View cityParent;
	private TextView mCity;
	private EditText keyWordType;
	private EditText keyWordName;
	private EditText keyWordSpec;
	private Button mSearchBtn;// 查询
	private Button mClearBtn;// 重置
	private View mQueryRegion;
	private View mQueryRegionBtn;
	private View mExpandDirection;
	private PopupWindow mPopWindow;
	private View mTipsLable;
	/**
	 * Each entry is "areaName;areaID" and there are at most three. The same set is handed to the
	 * CityAdapter built in the popup.
	 */
	private Set<String> selectedCitySet = new HashSet<String>();
	/**
	 * One-based page number sent to the service. A search resets it to 1, and it moves forward
	 * only after a response returns a full page.
	 */
	private int CurrentPageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (AbActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assis_catalog;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mDataAssistangCatalogAdapter = new DataAssistangCatalogAdapter(mAbActivity);
		mListView = (XListView) rootView
				.findViewById(R.id.data_assistant_catalog_listview);
		mListView.setXListViewListener(this);
		// Load-more also starts off and is switched on in update() only once a full page has
		// arrived.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(DateUtil
				.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		mListView.setAdapter(mDataAssistangCatalogAdapter);

		mCity = (TextView) rootView.findViewById(R.id.city);
		cityParent = rootView.findViewById(R.id.city_parent_layout);
		cityParent.setOnClickListener(this);

		keyWordType = (EditText) rootView
				.findViewById(R.id.key_word_catalog_type);
		keyWordName = (EditText) rootView
				.findViewById(R.id.key_word_catalog_name);
		keyWordSpec = (EditText) rootView
				.findViewById(R.id.key_word_catalog_spec);

		mSearchBtn = (Button) rootView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		mClearBtn = (Button) rootView.findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);

		mQueryRegion = rootView.findViewById(R.id.query_region);
		mQueryRegionBtn = rootView.findViewById(R.id.btn_query_region);
		mExpandDirection = rootView.findViewById(R.id.expand_direction);
		mQueryRegionBtn.setOnClickListener(this);

		mTipsLable = rootView.findViewById(R.id.tips_lable);
		rootView.findViewById(R.id.btn_clear_area).setOnClickListener(this);
	}

	/**
	 * Left empty because pull refresh is switched off in initView.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * CurrentPageIndex was already advanced by the last full page, so this asks for the next page
	 * and appends to the list instead of clearing it.
	 */
	@Override
	public void onLoadMore() {
		loadDataFromServer();
	}

	/**
	 * Ends both the header and footer loading states; called on network failure and after each
	 * response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == cityParent.getId()) {// 选择城市
			showPopupwindowMenu(cityParent);
		} else if (id == mQueryRegionBtn.getId()) {// 其它查询条件
			// The tag is the string "true" or "false". Any tag other than "false" counts as
			// expanded, so this click collapses the region.
			if ("false".equals(mQueryRegionBtn.getTag())) {
				mQueryRegionBtn.setTag("true");
				mQueryRegion.setVisibility(View.VISIBLE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);
			} else {
				mQueryRegionBtn.setTag("false");
				mQueryRegion.setVisibility(View.GONE);
				mExpandDirection
						.setBackgroundResource(R.drawable.icon_down_arrow);
			}
		} else if (id == mSearchBtn.getId()) {// 查询
			if (checkEnterParams()) {
				// Resetting the page first makes the loader clear the old rows and show the
				// loading dialog.
				CurrentPageIndex = 1;
				loadDataFromServer();
			}
		} else if (id == mClearBtn.getId()) {// 重置
			clearData();
		} else if (id == R.id.btn_clear_area) {
			mCity.setTag(null);
			mCity.setText("");
			selectedCitySet.clear();
		}
	}

	/**
	 * Resets the inputs only; the list and CurrentPageIndex stay as they are.
	 */
	private void clearData() {
		mCity.setTag(null);
		mCity.setText("");
		selectedCitySet.clear();
		keyWordType.setText("");
		keyWordName.setText("");
		keyWordSpec.setText("");
	}

	/**
	 * Passes when type or name has text; spec alone is not enough. For example, type "" and name
	 * "" with spec "x" shows the toast and returns false.
	 */
	private boolean checkEnterParams() {
		boolean allow = true;
		if (!(keyWordType.getText().toString().length() > 0)
				&& !(keyWordName.getText().toString().length() > 0)) {
			mAbActivity.showToast("请输入生产企业或者投标企业关键字！");
			return false;
		}
		return allow;
	}

	/**
	 * 弹出省、市选择菜单
	 * 
	 * @param parent
	 */
	private void showPopupwindowMenu(View parent) {
		// The first province's cities are shown on open, so this list must not be empty or get(0)
		// below throws.
		final List<ProvinceModel> dataList = new AreaDao(mAbActivity)
				.getAllProvincesData();

		View popwindow_view = LayoutInflater.from(mAbActivity).inflate(
				R.layout.popup_seach_city_layout, null);
		ListView cityListView = (ListView) popwindow_view
				.findViewById(R.id.city_listview);
		ListView provincesListView = (ListView) popwindow_view
				.findViewById(R.id.provinces_listview);

		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(mAbActivity);
		final CityAdapter cityAdapter = new CityAdapter(mAbActivity,
				selectedCitySet);

		cityAdapter.setCityList(dataList.get(0).getCityList());
		cityListView.setAdapter(cityAdapter);

		provinceAdapter.setProvinceList(dataList);
		provincesListView.setAdapter(provinceAdapter);
		provincesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Marks the tapped province and swaps its cities into the shared city adapter.
				provinceAdapter.setSelectedPosition(position);
				cityAdapter.setCityList(dataList.get(position).getCityList());
				cityAdapter.notifyDataSetChanged();
				provinceAdapter.notifyDataSetChanged();
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				final CityModel model = (CityModel) cityAdapter.getItem(position);
				final String cityInfo = new StringBuilder().append(
						model.getmAreaName()).append(";").append(model.getmAreaID())
						.toString();

				if (!selectedCitySet.contains(cityInfo)) {
					// An id containing "--" is a whole-area entry. Picking one drops every listed
					// city of this province, and picking a normal city drops any listed "--"
					// entry, so the two never coexist for one province.
					if (model.getmAreaID().contains("--")) {
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel _model = (CityModel) cityAdapter.getItem(i);
							selectedCitySet.remove(new StringBuilder().append(
									_model.getmAreaName()).append(";")
									.append(_model.getmAreaID()).toString());
						}
					} else {
						for (int i = 0; i < cityAdapter.getCount(); i++) {
							CityModel _model = (CityModel) cityAdapter.getItem(i);
							if (_model.getmAreaID().contains("--")) {
								selectedCitySet.remove(new StringBuilder()
										.append(_model.getmAreaName()).append(";")
										.append(_model.getmAreaID()).toString());
							}

						}
					}

					// The limit is checked after those removals. With three cities of this
					// province selected, picking its "--" entry removes them and succeeds, but
					// three from other provinces block it.
					if (selectedCitySet.size() == 3) {
						mAbActivity.showToast("已经选择3个地区，不能多于3个");
						return;
					}

					selectedCitySet.add(cityInfo);
				} else {
					// Tapping an entry that is already selected deselects it.
					selectedCitySet.remove(cityInfo);
				}

				cityAdapter.notifyDataSetChanged();

				// Joins all entries, then cuts the trailing separator. For example,
				// {"X;101","Y;102"} gives the text "X,Y" and the tag "101;102", in HashSet
				// iteration order rather than click order.
				if (!selectedCitySet.isEmpty()) {
					StringBuffer cityNameBuffer = new StringBuffer();
					StringBuffer cityCodeBuffer = new StringBuffer();
					for (String str : selectedCitySet) {
						cityNameBuffer.append(str.split(";")[0]);
						cityCodeBuffer.append(str.split(";")[1]);
						cityNameBuffer.append(",");
						cityCodeBuffer.append(";");
					}

					mCity.setText(cityNameBuffer.toString().substring(0,
							cityNameBuffer.toString().length() - 1));
					mCity.setTag(cityCodeBuffer.toString().substring(0,
							cityCodeBuffer.toString().length() - 1));
				} else {
					// An empty tag "" and a null tag both end up as an empty AreaName in
					// loadDataFromServer.
					mCity.setText("");
					mCity.setTag("");
				}
			}
		});
		// A background drawable together with focus lets back and outside
		// touches dismiss the popup.
		mPopWindow = new PopupWindow(popwindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow
				.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAsDropDown(parent, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setAnimationStyle(R.style.popupwindowAnimation);
		mPopWindow.update();
		// Returning false leaves every touch to the popup's normal handling.
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	protected void loadDataFromServer() {
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}

		// ASCII commas, full-width commas and spaces become "|" to separate keywords, so "a b,c"
		// becomes "a|b|c".
		final String CatalogType = keyWordType.getText().toString()
				.replace(",", "|").replace("，", "|").replace(" ", "|");
		final String CatalogName = keyWordName.getText().toString()
				.replace(",", "|").replace("，", "|").replace(" ", "|");
		final String CatalogSpec = keyWordSpec.getText().toString()
				.replace(",", "|").replace("，", "|").replace(" ", "|");

		String strAreaName = "";
		if (mCity.getTag() != null) {
			// Turns the id list into a "|"-separated list and drops "--" markers, so "3200--;101"
			// becomes "3200|101".
			strAreaName = mCity.getTag().toString().replace(";", "|")
					.replace("--", "");
		}
		final String AreaName = strAreaName;

		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();

		// The first page clears old rows and shows a blocking loading dialog, while later pages
		// append silently.
		if (CurrentPageIndex == 1) {
			mDataAssistangCatalogAdapter.dataList.clear();
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(),
					"DataAssistantCatalogFragment");
		}

		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Filled by get() and read by update().
			BaseModel dataModel = null;

			@Override
			public void update() {
				onLoad();
				// The dialog exists only for page 1. The increment below happens after this check,
				// so a full first page still dismisses it.
				if (CurrentPageIndex == 1) {
					loadingFragment.dismissAllowingStateLoss();
				}

				// A ret of "1" means success; anything else shows the server's msg. A success with
				// null data leaves the rows unchanged.
				if ("1".equals(dataModel.getRet())) {
					if (dataModel.getData() != null) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel
								.getData();
						// Collapses the extra query fields once results arrive.
						mQueryRegionBtn.setTag("false");
						mQueryRegion.setVisibility(View.GONE);
						mExpandDirection
								.setBackgroundResource(R.drawable.icon_down_arrow);

						// Fewer rows than page_size marks the last page, so load-more is switched
						// off and the index stays put. A full page switches load-more on and moves
						// the index forward.
						if (dataList.size() < Constant.page_size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}

						mDataAssistangCatalogAdapter.dataList.addAll(dataList);
					}
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
				mDataAssistangCatalogAdapter.notifyDataSetChanged();

				// The tip shows only when the list ends up empty, including after a failed first
				// page.
				if (mDataAssistangCatalogAdapter.getCount() > 0) {
					mTipsLable.setVisibility(View.GONE);
				} else {
					mTipsLable.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void get() {
				// The keywords and area are frozen when the request is built, but CurrentPageIndex
				// is read when get() runs.
				String jsonStr = WebService.DataGetCatalogList(CatalogType,
						CatalogName, CatalogSpec, AreaName, CurrentPageIndex, Constant.page_size);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Tapping a result row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}
}
