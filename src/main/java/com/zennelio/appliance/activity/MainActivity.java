/*
 * Hosts the app's main screen: five tab fragments under a custom title bar, with the title bar's
 * right action routed to whichever tab fragment is showing. onCreate builds the title bar and tabs
 * from three parallel arrays indexed by tab position, and registers a receiver for the app's own
 * broadcasts. When launched from a notification, it marks that notification read and rebroadcasts
 * its payload so the receiver switches tabs and opens the item. Background AbTaskItem jobs then
 * refresh the area and product tables, reload the user's saved rules into SharedPreferences, and
 * ask the server for a newer version. On a newer version, a dialog can start DownloadService.
 */
package com.zennelio.appliance.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.task.AbThread;
import com.ab.util.AbViewUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.appliance.R;
import com.zennelio.appliance.db.AreaDao;
import com.zennelio.appliance.db.AreaVo;
import com.zennelio.appliance.db.NotificationDao;
import com.zennelio.appliance.db.NotificationVO;
import com.zennelio.appliance.db.ProductTypeDao;
import com.zennelio.appliance.db.ProductTypeVo;
import com.zennelio.appliance.fragment.BasicFragment;
import com.zennelio.appliance.fragment.ConfirmDialogFragment;
import com.zennelio.appliance.fragment.DataAssistantFragment;
import com.zennelio.appliance.fragment.MoreFragment;
import com.zennelio.appliance.fragment.ProjectAnalysisFragment;
import com.zennelio.appliance.fragment.RealTimeInfoTypesFragment;
import com.zennelio.appliance.fragment.UserInfoFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.model.PushModel;
import com.zennelio.appliance.service.DownloadService;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * 描述：主页面
 */
@SuppressWarnings("rawtypes")
public class MainActivity extends AbActivity implements TabHost.OnTabChangeListener,
		BasicFragment.Callbacks, View.OnClickListener {
	/**
	 * Set up once in onCreate. Its current tab index doubles as the index into TabTag when onClick
	 * looks up the visible fragment.
	 */
	private FragmentTabHost mTabHost;// 主界面底部tabhost控件
	/** tab标签定义 */
	private String[] TabTag = { "tabRealTimeInfoTypes", "tabProjectAnalysis",
			"tabDataAssistant", "tabUserInfo", "tabMore" };
	/** tab底图 */
	private int[] tabItmebg = { R.drawable.tabitem_realtime_info_sel,
			R.drawable.tabitem_project_analysis_sel,
			R.drawable.tabitem_data_assistant_sel, R.drawable.tabitem_user_sel,
			R.drawable.tabitem_more_sel };
	/** tab所指定的Fragment的类 */
	private Class[] indicatorClass = { RealTimeInfoTypesFragment.class,
			ProjectAnalysisFragment.class, DataAssistantFragment.class,
			UserInfoFragment.class, MoreFragment.class };

	/** 各indicator控件集合 */
	private Map<String, View> indicatorViews = new HashMap<String, View>();

	/**
	 * Text part of the right title-bar action; onTabChanged shows or hides it per tab through
	 * setShowRightActionBar.
	 */
	private TextView mRightButton;
	private View mRightImage;
	private View mRightView;

	/** 获取版本信息等及时关闭或显示 */
	private ConfirmDialogFragment confirmDialogFragment;

	/**
	 * Used for the appAppear/appDisappear calls made in onResume and onPause.
	 */
	private ZCapplianceApplication app;

	/**
	 * Shared queue that runs the version check; bindClientId builds its own local queue instead.
	 */
	private AbTaskQueue mAbTaskQueue;

	/**
	 * True when the launching intent carries "is_push_key", meaning the activity was opened from a
	 * notification.
	 */
	private boolean isPushFlag;

	/**
	 * Registered in onCreate and unregistered in onDestroy; isReceiverRegisted tracks that state
	 * between the two.
	 */
	private PushMessageReceiver pushReceiver;
	private boolean isReceiverRegisted = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh instance the field is always null, so this always reads the Application
		// object.
		if (app == null) {
			app = (ZCapplianceApplication) this.getApplication();
		}
		// 初始化个推SDK
		PushManager.getInstance().initialize(this.getApplicationContext());

		// 设置布局内容
		this.setAbContentView(R.layout.activity_main);
		AbTitleBar abTitleBar = this.getTitleBar();
		// The bar height is stored as a dp integer resource and converted to pixels here, because
		// layout params take pixels.
		abTitleBar
				.getLayoutParams().height = AbViewUtil.dip2px(this, this
				.getResources().getInteger(R.integer.top_bar_height));
		isPushFlag = getIntent().getBooleanExtra("is_push_key", false);
		abTitleBar.setTitleText("即时资讯");
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.logo_topbar);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the logo gets its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		abTitleBar.getTitleTextButton().setCompoundDrawables(drawable, null,
				null, null);
		abTitleBar.setBackgroundResource(R.drawable.top_bar_bg);
		// mAbTitleBar is inherited from AbActivity. Paint.setTextSize expects pixels, so the dp
		// resource goes through dip2px.
		mAbTitleBar.getTitleTextButton().getPaint()
				.setTextSize(AbViewUtil.dip2px(this,this.getResources().getInteger(R.integer.top_bar_title_text_size)));

		mRightView = LayoutInflater.from(this).inflate(
				R.layout.titlebar_right_edit_layout, null);
		// One dialog instance is created here and reused by the version-check handler to show and
		// dismiss the update prompt.
		confirmDialogFragment = ConfirmDialogFragment.newInstance();
		mAbTaskQueue = AbTaskQueue.getInstance();
		abTitleBar.addRightView(mRightView);
		mRightButton = (TextView) mRightView.findViewById(R.id.rightButton);
		mRightImage = mRightView.findViewById(R.id.icon);
		mRightButton.setText("搜索");
		// Taps on the right action arrive in onClick, which forwards them to the current tab's
		// fragment.
		mRightView.findViewById(R.id.right_action).setOnClickListener(this);

		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab call. Fragments are attached into R.id.tabcontent and
		// tagged with their tab tag.
		mTabHost.setup(MainActivity.this, getSupportFragmentManager(),
				R.id.tabcontent);
		mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		mTabHost.getTabWidget().setDividerPadding(0);

		// 得到fragment的个数
		int count = indicatorClass.length;
		// The three arrays must stay the same length and order. For example, i = 2 gives tag
		// "tabDataAssistant", the data-assistant background and DataAssistantFragment.
		for (int i = 0; i < count; i++) {
			View indicatorView = getIndicatorView(i);
			mTabHost.addTab(
					mTabHost.newTabSpec(TabTag[i]).setIndicator(
							indicatorView),indicatorClass[i], null);
			// Indicator views are keyed by fragment class name, not by tab tag.
			indicatorViews.put(indicatorClass[i].getName(), indicatorView);
			
		}
		// The listener is attached only after the first tab is selected, so onTabChanged does not
		// run here; the title set above already matches tab 0.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);

		// One receiver handles both the new-notification action and the close-all-screens action.
		pushReceiver = new PushMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_receive_new_notifcation_action");
		filter.addAction("broadcast_finish_all_activity_action");
		// 防止重复注册吧，尽管没有卵用
		if (isReceiverRegisted) {
			unregisterReceiver(pushReceiver);
		}
		// Only senders holding the app's signature permission (the app itself) reach it.
		registerReceiver(pushReceiver, filter,
				"com.zennelio.appliance.permission.APP_BROADCAST", null);
		isReceiverRegisted = true;

		// Only an unread record ("0") is flipped to "1" and rebroadcast. A missing id defaults to
		// 0, and a missing or already-read record means nothing is sent. The receiver is
		// registered above, so this broadcast can reach it.
		if (isPushFlag) {

			int id = getIntent().getIntExtra("notification_id_key", 0);
			NotificationDao dao = new NotificationDao(getApplicationContext());
			NotificationVO vo = dao.findNotificationVO(id);
			if (vo != null && "0".equals(vo.getIsRead())) {
				// 更新数据库
				vo.setIsRead("1");
				dao.update(vo);
				PushModel mPushModel = (PushModel) getIntent()
						.getSerializableExtra("push_data_key");
				Intent msgIntent = new Intent(
						"broadcast_receive_new_notifcation_action");
				msgIntent.putExtra("push_data_key", mPushModel);
				sendBroadcast(msgIntent);
			}
		}
		// 同步基础数据
		syncBaseData();
		// The version check runs on the shared queue; its result is delivered to a Handler created
		// on the main thread.
		checkVersionWithService();
	}

	/**
	 * 描述：获取底部indicator的view.
	 * 
	 * @param index
	 *            the index
	 * @return the view
	 */
	private View getIndicatorView(int index) {
		// A fresh indicator view is inflated per tab. Its only per-tab difference is the
		// background selector taken from tabItmebg.
		View indicatorView = getLayoutInflater().inflate(
				R.layout.tab_indicator_itme_view, null);
		TextView indicatorItmeView = (TextView) indicatorView
				.findViewById(R.id.indicator_itme_view);
		indicatorItmeView.setBackgroundResource(tabItmebg[index]);
		return indicatorView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with appDisappear in onPause.
		app.appAppear();
		// 每次回到前台时重新绑定一次clientId
		bindClientId();
	}

	/**
	 * Reads the push client id from app storage. A null or empty id skips the network call
	 * entirely; otherwise the id is sent to the server on a background task.
	 */
	private void bindClientId() {
		final String clentId = (String) ZCapplianceApplication
				.getValueByKey(
						"client_id_key", String.class);
		if (clentId != null && clentId.length() > 0) {
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				// Carries the parsed server reply from get() to update() within one task.
				BaseModel dataModel;

				@Override
				public void update() {
					if (dataModel != null) {
						if ("1".equals(dataModel.getRet())) {
						}
					}

				}

				@Override
				public void get() {
					String jsonStr = WebService
							.UserInfoBindGeTui(String.valueOf(clentId));
					dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
							.toString()));
				}
			};
			AbTaskQueue mAbTaskQueue = new AbTaskQueue();
			mAbTaskQueue.execute(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(pushReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so Back does not finish the activity; the whole task
		// moves to the background instead and the activity stays alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);  
		} 
		return false;
	}

	/**
	 * TabHost切换事件
	 * 
	 * @param tabId
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Each tab sets its own title. Tabs 0 and 1 show the search text with no icon; the other
		// tabs hide both parts of the right action.
		if (tabId == TabTag[0]) {
			getTitleBar().setTitleText("即时资讯");
			this.setShowRightActionBar(true, "搜索", false, -1);
		} else if (tabId == TabTag[1]) {
			getTitleBar().setTitleText("项目分析");
			this.setShowRightActionBar(true, "搜索", false, -1);

		} else if (tabId == TabTag[2]) {
			getTitleBar().setTitleText("数据助手");
			this.setShowRightActionBar(false, null, false, -1);

		} else if (tabId == TabTag[3]) {
			getTitleBar().setTitleText("我的");
			this.setShowRightActionBar(false, null, false, -1);

		} else if (tabId == TabTag[4]) {
			getTitleBar().setTitleText("更多");
			this.setShowRightActionBar(false, null, false, -1);

		}
	}

	@Override
	public void onCallback(String tag) {

	}

	@Override
	public void onClick(View v) {
		// FragmentTabHost tags each fragment with its tab tag, so TabTag[currentTab] finds the
		// visible fragment. Only BasicFragment subclasses receive the click; anything else ignores
		// it.
		if (v.getId() == R.id.right_action) {
			int index = mTabHost.getCurrentTab();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					TabTag[index]);
			if (fragment instanceof BasicFragment) {
				((BasicFragment) fragment).onBarRightBtnClick(v);
			}
		}
	}

	/**
	 * 说明：显示右边的两个按钮
	 * 
	 * @param isShowText
	 *            是否显示text
	 * @param text
	 *            显示文本
	 * @param isShowIcon
	 *            是否显示icon
	 * @param sourceId
	 *            reousceId
	 * 
	 */
	public void setShowRightActionBar(boolean isShowText, String text,
			boolean isShowIcon, int sourceId) {
		// INVISIBLE rather than GONE keeps the space reserved, so the title bar layout does not
		// shift between tabs.
		if (isShowText) {
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(text);
		} else {
			mRightButton.setVisibility(View.INVISIBLE);
		}
		if (isShowIcon) {
			mRightImage.setVisibility(View.VISIBLE);
			// sourceId is only read when the icon is shown; callers that hide it pass -1.
			mRightImage.setBackgroundResource(sourceId);
		} else {
			mRightImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 描述：同步服务器端基础数据（地区和分类产品类型）.
	 * */
	private void syncBaseData() {
		// The customization rules are reloaded on every call, even when the sync below is skipped.
		// The sync itself is skipped if the last successful run was under 10 seconds ago: a stored
		// time 5 seconds old gives 5000 < 10000 and returns early. An empty stored time always
		// syncs.
		final SharedPreferences sharedPreferences = ZCapplianceApplication.getInstance().getAbSharedPreferences();

		String syncTime = sharedPreferences.getString(
				"sync_area_product_time_key", "");
		// 每次都重新获取喜好设置
		loadCustomizedData();
		// 同步时另起一个线程去获取处理
		if (syncTime != null && syncTime.length() > 0) {
			Date date = DateUtil.getDateFormat(syncTime,
					"yyyy-MM-dd HH:mm:ss");
			// 目前设定的是大约10S再加载一次，这样避免重复加载
			if ((System.currentTimeMillis() - date.getTime()) < 10000) {
				return;
			}
		}
		// Runs on an AbThread. Everything inside get() is network and database work off the main
		// thread.
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			@Override
			public void get() {
				try {
					String areaJson = WebService.AreaGet();
					BaseModel dataModel = new BaseModel(
							CommonJSONParser.parse(areaJson));

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> mapList = (List<Map<String, Object>>) dataModel
							.getData();
					List<AreaVo> voList = new ArrayList<AreaVo>();
					// Each top-level area becomes one row whose parent id is its own id. When
					// ChildArea has more than one entry, an extra row with the id plus "--" stands
					// for the area itself. Every child row takes the top-level id as its parent,
					// and a child with the same id as its parent gets the "--" suffix. For
					// example, area "11" whose only child is "11" yields rows "11" and "11--",
					// both with parent "11".
					for (Map<String, Object> map : mapList) {
						AreaVo vo = new AreaVo();
						vo.setmAreaID(map.get("AreaID").toString());
						vo.setmAreaName(map.get("AreaName").toString());
						vo.setmAreaNameJC(map.get("AreaNameJC").toString());
						vo.setmParentId(map.get("AreaID").toString());
						voList.add(vo);
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> childMapList = (List<Map<String, Object>>) map
								.get("ChildArea");
						// 无向下一级时也是只有自己一个，所以这里大于1
						if (childMapList != null && childMapList.size() > 1) {
							// 为了保存当前选择下级地区的名称，这里添加自己
							AreaVo otherVo = new AreaVo();
							otherVo.setmAreaID(vo.getmAreaID() + "--");
							otherVo.setmAreaName(vo.getmAreaName());
							otherVo.setmAreaNameJC(vo.getmAreaNameJC());
							otherVo.setmParentId(vo.getmParentId());
							voList.add(otherVo);
						}
						for (Map<String, Object> childMap : childMapList) {
							AreaVo childVo = new AreaVo();
							if (vo.getmAreaID().equals(
									childMap.get("AreaID").toString())) {
								childVo.setmAreaID(childMap.get("AreaID")
										.toString()
										+ "--");
							} else {
								childVo.setmAreaID(childMap.get("AreaID")
										.toString());
							}
							childVo.setmAreaName(childMap.get("AreaName")
									.toString());
							childVo.setmAreaNameJC(childMap.get("AreaNameJC")
									.toString());
							childVo.setmParentId(map.get("AreaID").toString());
							voList.add(childVo);
						}
					}
					// 保存到数据库
					AreaDao dao = new AreaDao(MainActivity.this);
					// The old rows are deleted and the new list inserted inside one writable
					// session, marked successful before it is closed.
					dao.startWritableDatabase(true);
					dao.deleteAll();
					dao.insertList(voList);
					dao.setTransactionSuccessful();
					dao.closeDatabase(true);

					// 处理产品分类
					String productJson = WebService.RssGetInfoSortList();
					BaseModel productModel = new BaseModel(
							CommonJSONParser.parse(productJson));

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> productMapList = (List<Map<String, Object>>) productModel
							.getData();
					List<ProductTypeVo> productList = new ArrayList<ProductTypeVo>();
					for (Map<String, Object> map : productMapList) {
						ProductTypeVo vo = new ProductTypeVo();
						vo.setmSortID(map.get("SortID").toString());
						vo.setmSortName(map.get("SortName").toString());
						productList.add(vo);
					}

					ProductTypeDao productTypeDao = new ProductTypeDao(
							MainActivity.this);
					productTypeDao.startWritableDatabase(true);
					productTypeDao.deleteAll();
					productTypeDao.insertList(productList);
					productTypeDao.setTransactionSuccessful();
					productTypeDao.closeDatabase(true);

					// 第一执行存数据库后，记录执行的时间
					sharedPreferences
							.edit()
							.putString(
									"sync_area_product_time_key",
									DateUtil.getDateFormatByType(
											"yyyy-MM-dd HH:mm:ss")).commit();
					
					// Runs again so rule codes are resolved against the freshly written area and
					// product tables.
					loadCustomizedData();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		AbThread mAbThread = new AbThread();
		mAbThread.execute(item);

	}

	/**
	 * 获取用户的定制规则（地区、产品分类、资讯类型）并保存
	 * */
	private void loadCustomizedData() {
		// Fetches the user's rule codes for areas, product sorts and info types. Codes may be
		// separated by "|" or ","; both become ",", so "3|7,9" splits into "3", "7" and "9".
		// Nothing is written unless the reply's ret is "1", so on failure the previous preferences
		// stay.
		AbTaskItem ruleitem = new AbTaskItem();
		ruleitem.listener = new AbTaskListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void get() {
				String ruleJson = WebService.RssGetRule();
				BaseModel ruleModel = new BaseModel(
						CommonJSONParser.parse(ruleJson));
				if ("1".equals(ruleModel.getRet())) {
					Map<String, String> map = (Map<String, String>) ruleModel
							.getData();
					String InfoAreasIds = map
							.get("InfoAreas");
					String InfoTypesIds = map
							.get("InfoTypes");
					String InfoSortsIds = map
							.get("InfoSorts");
					// 判断InfoAreasIds,InfoTypesIds的类型是否存在目前的数据库中并进行保存
					Set<String> selectedAreaSet = new TreeSet<String>();
					Set<String> selectedProductSet = new TreeSet<String>();
					Set<String> selectedInfoTypeSet = new TreeSet<String>();
					if (InfoAreasIds.length() > 0) {
						AreaDao areaDao = new AreaDao(
								getApplicationContext());
						for (String str : InfoAreasIds.replace("|", ",").split(
								",")) {
							// "" (an area not in tab_area, e.g. before the first sync) is left out
							String areaName = areaDao.getAreaNameByAreaCode(str);
							if (areaName.length() > 0) {
								selectedAreaSet.add(areaName);
							}
						}
					}
					if (InfoSortsIds.length() > 0) {
						ProductTypeDao pDao = new ProductTypeDao(
								getApplicationContext());
						for (String str : InfoSortsIds.replace("|", ",").split(
								",")) {
							// Stored as "name;code". The code is kept even when no product name is
							// found for it.
							selectedProductSet.add(pDao.getProductNameByCode(str)
									+ ";" + str);
						}
					}
					if (InfoTypesIds.length() > 0) {
						String[] typeNames = getResources().getStringArray(
								R.array.real_time_info_type_name_arr);
						String[] typeCodes = getResources().getStringArray(
								R.array.real_time_info_type_code_arr);
						for (String str : InfoTypesIds.replace("|", ",").split(
								",")) {
							// An info type code is matched against two parallel resource arrays; a
							// code missing from typeCodes is silently dropped. For example, if
							// typeCodes[2] equals the code, the stored value is typeNames[2] + ";"
							// + that code.
							for (int i = 0; i < typeCodes.length; i++) {
								if (str.equals(typeCodes[i])) {
									selectedInfoTypeSet.add(typeNames[i] + ";" + typeCodes[i]);
								}
							}
						}
					}
					SharedPreferences sharedPreferences = getSharedPreferences(
							"cust_share", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Clears the whole "cust_share" file, so a category with no codes is stored as
					// an empty set rather than keeping its old values.
					editor.clear();
					// 即时资讯分类
					editor
							.putStringSet(
									"customized_select_info_type_key",
									selectedInfoTypeSet).commit();
					// 用户喜好的地区
					editor
							.putStringSet(
									"customized_select_area_key",
									selectedAreaSet).commit();
					// 用户喜好的产品分类
					editor
							.putStringSet(
									"customized_select_product_type_key",
									selectedProductSet).commit();
				}

			}
		};
		AbThread mAbThread = new AbThread();
		mAbThread.execute(ruleitem);

	}

	@Override
	public void startActivity(Intent intent) {
		// Every activity launched from here, including the push-driven detail screen, gets the
		// global open animation.
		super.startActivity(intent);
		// 动画效果
		this.overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	/** 用于检查版本信息 */
	private void checkVersionWithService() {
		// Created on the main thread, so the dialog is built and shown on the UI thread. A ret of
		// "1" means a forced update: dialog_type false with the stronger message. Any other ret
		// gives dialog_type true.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				final BaseModel baseModel = (BaseModel) msg.obj;
				switch (msg.what) {
				case Constant.LOAD_CODE_SUCCESS:
					Bundle bundle = new Bundle();
					String context = "发现有新版本，是否立即更新？";
					if ("1".equals(baseModel.getRet())) {
						bundle.putBoolean("dialog_type", false);
						context = "发现有新版本，请立即更新！";
					} else {
						bundle.putBoolean("dialog_type", true);
					}
					bundle.putString("dialog_context", context);
					bundle.putString("dialog_title", "版本更新");
					bundle.putString("dialog_confirm", "立即更新");
					bundle.putString("dialog_cancle", "稍后更新");
					// The dialog sends this handler a message. It then dismisses the dialog and
					// starts DownloadService with the URL from the reply's data and a target file
					// named after the current millisecond, unless the service is already running.
					Handler mHandler = new Handler() {
						public void handleMessage(Message message) {
							confirmDialogFragment.dismiss();
							// 下载APK
							File apkFile = new File(
									DownloadService.getApkpath()
											+ System.currentTimeMillis()
											+ ".apk");
							if (apkFile.exists()) {
								apkFile.delete();
							}
							if (!isServiceRun(MainActivity.this)) {
								Intent intent = new Intent();

								intent.setClass(MainActivity.this,
										DownloadService.class);
								intent.putExtra("URL", baseModel.getData()
										.toString());
								intent.putExtra("APK_SDPATH",
										apkFile.toString());
								startService(intent);

							}

						}
					};
					confirmDialogFragment.setmHandler(mHandler);
					confirmDialogFragment.setArguments(bundle);
					confirmDialogFragment.show(getSupportFragmentManager(),
							"ConfirmDialogFragment");

					break;
				default:
					break;
				}
			}
		};
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel;

			// 有新版本时通知显示更新对话框
			@Override
			public void update() {
				// No dialog appears when ret is "-1" or the data (the download URL) is missing or
				// blank.
				if ("-1".equals(dataModel.getRet())) {
					return;
				}
				if ("-1".equals(dataModel.getRet())) {
					return;
				}
				if (dataModel.getData() == null
						|| dataModel.getData().toString().trim().length() <= 0) {
					return;
				}
				Message msg = Message.obtain();
				msg.what = Constant.LOAD_CODE_SUCCESS;
				msg.obj = dataModel;
				mHandler.sendMessage(msg);
			}

			// 以当前版本名向服务器查询版本信息
			@Override
			public void get() {
				// Stays empty if the package lookup fails, and the check is then sent with an
				// empty version name.
				String versionName = "";

				try {
					PackageManager pm = MainActivity.this
							.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(
							MainActivity.this.getPackageName(), 0);
					versionName = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				String jsonStr = WebService.CheckVersion(String
						.valueOf(versionName));
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}

		};
		// Runs on the shared AbTaskQueue singleton, unlike the other background jobs here.
		mAbTaskQueue.execute(item);
	}

	/** 判断服务是否在运行 */
	public boolean isServiceRun(Context mContext) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			System.out.println(info.service.getClassName());
			if (info.service.getClassName().equals(
					DownloadService.class.getName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}

	/** 用于接收广播 */
	public class PushMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent receivedIntent) {
			// A missing extra defaults to true, so other senders close this activity too. The
			// notification branch below sends false, so only the other screens close.
			if ("broadcast_finish_all_activity_action".equals(receivedIntent
					.getAction())) {
				if (receivedIntent.getBooleanExtra(
						"is_finish_main_finish_key", true)) {
					finish();
				}
			} else if ("broadcast_receive_new_notifcation_action"
					.equals(receivedIntent.getAction())) {
				// A payload without a PushModel is ignored. Otherwise, after the other screens are
				// closed, navigation waits 500 ms, switches tabs, then waits another 200 ms so the
				// tab fragment is attached before it is looked up.
				final PushModel mPushModel = (PushModel) receivedIntent
						.getSerializableExtra("push_data_key");
				if (mPushModel != null) {
					// 首先关闭已经打开的页面
					Intent finishIntent = new Intent(
							"broadcast_finish_all_activity_action");
					finishIntent.putExtra("is_finish_main_finish_key", false);
					ZCapplianceApplication.getInstance()
							.sendBroadcast(finishIntent);
					// 1、这里同样需要判断推送来的类型，是即时资讯还是计划提醒，并且对应跳转到资讯类型+地区并且需要传值查看
					if ("资讯".equals(mPushModel.getmMType())) {
						// 执行跳转 ，要求是延迟一下跳转，这样显示有好
						new Handler() {
							public void handleMessage(Message msg) {
								// 需要跳转并指定类型
								mTabHost.setCurrentTab(0);
								// Called directly because setCurrentTab does not fire the listener
								// when tab 0 is already current, and the title must still be set.
								onTabChanged(TabTag[0]);

								new Handler() {
									public void handleMessage(Message msg) {
										Fragment fragment = getSupportFragmentManager()
												.findFragmentByTag(TabTag[0]);
										if (fragment != null
												&& fragment instanceof RealTimeInfoTypesFragment) {
											((RealTimeInfoTypesFragment) fragment).mAbSlidingTabView
													.setCurrentItem(0);
											String[] typeCodes = getResources()
													.getStringArray(
															R.array.real_time_info_type_code_arr);
											for (int i = 0; i < typeCodes.length; i++) {
												if (mPushModel.getmP3().equals(
														typeCodes[i])) {
													// 跳转到对应的模块
													((RealTimeInfoTypesFragment) fragment).mAbSlidingTabView
															.setCurrentItem(i);
												}
											}
										}
									}
								}.sendMessageDelayed(Message.obtain(), 200);
								// The detail screen opens at once, without waiting for the inner
								// 200 ms handler. It is given getmP1 as InfoType, getmP4 as InfoID
								// and getmP3 as TypeCode.
								Intent intent = new Intent();
								intent.putExtra("InfoType",
										mPushModel.getmP1());
								intent.putExtra("InfoID", mPushModel.getmP4());
								intent.putExtra("TypeCode",
										mPushModel.getmP3());
								intent.setClass(MainActivity.this,
										RealTimeInformationDetailActivity.class);
								startActivity(intent);
								MainActivity.this.overridePendingTransition(
										R.anim.activity_global_open_enter,
										R.anim.activity_global_open_exit);

							}
						}.sendMessageDelayed(Message.obtain(), 500);

					} else if ("提醒".equals(mPushModel.getmMType())) {
						// 执行跳转 ，要求是延迟一下跳转，这样显示有好
						new Handler() {
							// The second message type opens tab 3, then after 200 ms moves that
							// fragment's pager to its first page.
							public void handleMessage(Message msg) {
								// 跳转到个人中心部分
								mTabHost.setCurrentTab(3);
								// 用于当前的页面
								onTabChanged(TabTag[3]);

								new Handler() {
									public void handleMessage(Message msg) {
										Fragment fragment = getSupportFragmentManager()
												.findFragmentByTag(TabTag[3]);
										// 跳转到消息提醒部分
										if (fragment != null
												&& fragment instanceof UserInfoFragment) {
											((UserInfoFragment) fragment).mPager
													.setCurrentItem(0);

										}
									}
								}.sendMessageDelayed(Message.obtain(), 200);
							}
						}.sendMessageDelayed(Message.obtain(), 500);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with appAppear in onResume.
		app.appDisappear();
	}
}
