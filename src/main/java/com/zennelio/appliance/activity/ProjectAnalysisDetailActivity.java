/*
 * Shows the analysis of one project as swipeable tabs, one fragment per analysis type, plus a
 * button that lists related messages in a popup. initView reads the project's InfoID from the
 * launching intent. For each name in a string-array resource, it builds the fragment class at the
 * same index of classNameArr by reflection, passing InfoID to its one-String constructor. The
 * related-messages button fetches a list through an AbThread task. When the server returns ret "1"
 * with a list, the list is shown in a full-screen PopupWindow whose rows open
 * RealTimeInformationDetailActivity for the chosen item.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.AboutInfoAdapter;
import com.zennelio.appliance.fragment.BasicFragment;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

/**
 * 项目分析详情页面
 */
public class ProjectAnalysisDetailActivity extends BasicAbActivity implements View.OnClickListener {
	
	private static final String TAG = "ProjectAnalysisDetailActivity";
	
	private AbSlidingTabView mAbSlidingTabView;

	/**
	 * Taken from the intent's InfoID extra; passed as text to each tab fragment and parsed as an
	 * int for the related-messages request.
	 */
	public String mInfoID;//动态ID

	private PopupWindow mPopWindow;

	private Button mRelevantInfoBtn;//相关消息
	
	//Fragment类名(组织个数需要和 项目分析类型 相同)
	private String[] classNameArr = {"com.zennelio.appliance.fragment.ProjectSpecialAttentionFragment",//项目重点关注
            "com.zennelio.appliance.fragment.ProjectBidOrganizationFragment",//项目中标单位
            "com.zennelio.appliance.fragment.ProjectBidCatalogFragment",//项目评定目录
            "com.zennelio.appliance.fragment.ProjectBidInterpretationFragment",//项目中标解说
            "com.zennelio.appliance.fragment.ProjectDistributionFragment",//项目散点
			"com.zennelio.appliance.fragment.ProjectFeeDetailFragment",//费用详情
			"com.zennelio.appliance.fragment.ProjectTimeArrangementFragment",//时间安排
			"com.zennelio.appliance.fragment.ProjectBuyerDirectoryFragment",//采购人名录
            "com.zennelio.appliance.fragment.ProjectHistoryReferenceFragment",//历史参考
			"com.zennelio.appliance.fragment.ProjectBidTemplateDownloadFragment"//招标文件模板下载
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("项目分析详情");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_project_analysis_detail_layout;
	}

	@Override
	protected void initView(View rootView) {
		mInfoID = getIntent().getStringExtra("InfoID");//项目动态ID
		mRelevantInfoBtn = (Button) findViewById(R.id.relevant_project_btn); //相关消息
		mRelevantInfoBtn.setOnClickListener(this);

		mAbSlidingTabView = (AbSlidingTabView) rootView.findViewById(R.id.mAbSlidingTabView);
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.navigation_tab_select_textcolor));
		mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.white));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.sel_navigation_bar_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.color.navigation_tab_bg);
		mAbSlidingTabView.setBackgroundColor(getResources().getColor(R.color.common_bg_color));

		// The names array sets the tab count, and index i pairs typeNames[i] and typeCodes[i] with
		// classNameArr[i], so the arrays must share their order and the other two must be at least
		// as long as typeNames.
		String[] typeNames = getResources().getStringArray(R.array.project_analysis_detail_type_name_arr);
		String[] typeCodes = getResources().getStringArray(R.array.project_analysis_detail_type_code_arr);
		// The try wraps the whole loop, so the first failure, such as a missing class, a missing
		// constructor or a too-short array, stops adding tabs while those already added remain.
		try {
			for (int i = 0; i < typeNames.length; i++) {
				String s = typeCodes[i];
				String name = typeNames[i];
				// getConstructor needs a public constructor taking exactly one String; e.g. index
				// 0 builds a ProjectSpecialAttentionFragment with the project's InfoID.
				Class<?> cls= Class.forName(classNameArr[i]);
				Class<?>[] argsClass = new Class[1];
                argsClass[0] = String.class;
				Constructor<?> ctor = cls.getConstructor(argsClass);
				Object[] argsObjs = new Object[1];
                argsObjs[0] = mInfoID;//传递的数据
				BasicFragment fragment = (BasicFragment) ctor.newInstance(argsObjs);
				mAbSlidingTabView.addItemView(name, fragment);
			}
		} catch (Exception e) {
		}
		// Tab padding is 10 dp left and right and 8 dp top and bottom, converted to pixels for
		// this screen.
		mAbSlidingTabView.setTabPadding(AbViewUtil.dip2px(this, 10),AbViewUtil.dip2px(this, 8),
				AbViewUtil.dip2px(this, 10), AbViewUtil.dip2px(this, 8));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			finish();
		}else if(id == R.id.relevant_project_btn){
			//相关消息
			loadProjectAboutList();
		}
	}
	
	/**
     * 相关消息
     */
    private void loadProjectAboutList() {
		if(!AbAppUtil.isNetworkAvailable(ProjectAnalysisDetailActivity.this)){
			showToast("网络异常，请检查网络！");
			return;
		}
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		final AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				if("1".equals(dataModel.getRet())){
					Object data = dataModel.getData();
					// A String payload is ignored: no popup and no toast are shown.
					if(data != null && !(data instanceof String)){
						// Each map must carry InfoType and InfoID, which the popup's row click
						// forwards to the detail screen.
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
						showPopupwindowAboutInfo(mRelevantInfoBtn,dataList);
					}
				}else{
					showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				// Integer.parseInt throws on a missing or non-numeric InfoID; "123" gives 123.
				String jsonStr = WebService.ProjectPointGetAboutList(Integer.parseInt(mInfoID));
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * 显示相关消息
	 * @param v 弹窗显示位置参照的控件
	 */
	private void showPopupwindowAboutInfo(View v,final List<Map<String, Object>> dataList) {
		View popView = LayoutInflater.from(this).inflate(R.layout.popup_about_info_layout, null);
		ListView listview = (ListView) popView.findViewById(R.id.about_info_listview);
		listview.setAdapter(new AboutInfoAdapter(getBaseContext(), dataList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked row position and indexes dataList directly.
				Map<String, Object> map = dataList.get(arg2);
				String mInfoType = String.valueOf(map.get("InfoType"));
				String mInfoID = String.valueOf(map.get("InfoID"));
				Intent intent = new Intent();
				intent.putExtra("InfoType", mInfoType);
				intent.putExtra("InfoID", mInfoID);
				intent.putExtra("TypeCode", "00");
				intent.setClass(ProjectAnalysisDetailActivity.this, RealTimeInformationDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_global_open_enter,R.anim.activity_global_open_exit);
				// mPopWindow is already assigned here because rows can only be clicked after the
				// popup below is created and shown.
				mPopWindow.dismiss();
			}
		});

		// The popup fills the window, and the final true makes it focusable.
		mPopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Both the empty area and the close button simply dismiss the popup.
		popView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		popView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		// A non-null background lets the popup dismiss itself on the back key.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	private Map<String, Object> dataMap;

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
	
}
