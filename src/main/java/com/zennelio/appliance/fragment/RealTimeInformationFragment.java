/*
 * Shows one information column's list as a pull-to-refresh list, and opens the detail screen for a
 * tapped row. The column is fixed by the type code given at construction. Every request goes
 * through loadDataFromServer, whose operate value picks a first load, a refresh for newer rows or
 * a load-more for older rows. A background task fetches JSON anchored on the adapter's first or
 * last info id, then update merges the rows into the adapter. The first load is started by
 * setUserVisibleHint or by initView, whichever finds the page both visible and its view ready, and
 * isLoaded stops it repeating once data has arrived.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.RealtimeInformationAdapter;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 实时资讯
 */
public class RealTimeInformationFragment extends BasicFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private final static String TAG = RealTimeInformationFragment.class.getSimpleName();
	
	private RealtimeInformationAdapter mAdapter;
    private XListView mListView;
    private AbActivity mAbActivity;
    

    
    /**
     * Column code sent with every list request and passed to the detail screen; it survives
     * recreation through the saved bundle under "mTypeCode".
     */
    private String mTypeCode;//栏目
    public RealTimeInformationFragment(String typeCode){
    	mTypeCode = typeCode;
    }
    /**
     * The framework uses the no-argument constructor when it recreates the fragment, which leaves
     * mTypeCode null until onCreate restores it from saved state.
     */
    public RealTimeInformationFragment(){}

    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTypeCode", mTypeCode);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			mTypeCode = savedInstanceState.getString("mTypeCode");
		}
		// Cached so the load path can show toasts and the loading dialog; the cast requires the
		// host activity to be an AbActivity.
		mAbActivity = (AbActivity) getActivity();
	}
    
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_real_time_information_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (XListView) rootView.findViewById(R.id.realtime_information_listview);
		mListView.setXListViewListener(this);
		//设置可以刷新.
		mListView.setPullRefreshEnable(true);
		//设置可以加载
		mListView.setPullLoadEnable(true);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mAdapter = new RealtimeInformationAdapter(getActivity());
        //设置时间
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		//设置禁止加载
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
		// A page made visible before its view existed loads now.
		if (isVisible && isLoaded==false) {
			loadDataFromServer(Constant.Operate_Current);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
    
    @Override
	public void onRefresh() {
    	// A refresh asks for rows newer than the adapter's firstInfoId, and update inserts them at
    	// the top.
    	loadDataFromServer(Constant.Operate_New);
    	
	}

    @Override
	public void onLoadMore() {
    	// A load-more asks for rows older than lastInfoId, and update appends them at the end.
    	loadDataFromServer(Constant.Operate_Before);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position - 1 skips the XListView header row, so list position 1 maps to adapter index 0.
		// Each row map must hold InfoType and InfoID, or toString throws.
		Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("InfoType", map.get("InfoType").toString());
		intent.putExtra("InfoID", map.get("InfoID").toString());
		// The detail screen gets this fragment's column code rather than one taken from the row.
		intent.putExtra("TypeCode", mTypeCode);
		
		intent.setClass(getActivity(),RealTimeInformationDetailActivity.class);
        startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}
	
    /**
     * Ends whichever pull gesture is in progress, and is also called on the offline path so the
     * list indicator does not keep spinning.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
    
    /**
     * 当使用ViewPager+Fragment形式会出现这个函数
     * 每当页面改变时Fragment会被调用
     */
    protected boolean isVisible;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 首先判断是否是前台Fragment
		if (getUserVisibleHint()) {
			// Recorded so initView can start the load when the page became visible before its view
			// was built.
			isVisible = true;
			// Loads only the first time the page becomes visible, once its view exists (else
			// initView loads). isLoaded is set only after a successful response with data, so a
			// failed load is retried on the next visit.
			if (isLoaded==false && isPrepared) {
				loadDataFromServer(Constant.Operate_Current);
			}
		} else {
			isVisible = false;
		}
	}
    
	/**
	 * Refreshes and load-more ignore this flag; only the two first-load paths check it.
	 */
	private boolean isLoaded;//是否加载过
    /**
	 * 加载数据
	 * 
	 */
    protected void loadDataFromServer(final int operate){
		// Being offline shows a toast and sends nothing.
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// Only the initial load shows the blocking dialog, because pull gestures already show
		// their own indicator in the list.
		if (operate == Constant.Operate_Current) {
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(),TAG);
		}
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Carries the parsed response from get() to update().
			BaseModel dataModel = null;
			@Override
			public void update() {
				// The pull indicators stop before the result is checked, so they also stop on
				// error responses.
				onLoad();
				if (operate == Constant.Operate_Current) {
					loadingFragment.dismissAllowingStateLoss();
				}
				// A ret of "1" means success; any other value shows the server message as a toast
				// and leaves the list untouched.
				if ("1".equals(dataModel.getRet())) {
					if(dataModel.getData()!=null){
						List<Map<String, Object>> lst = (List<Map<String, Object>>) dataModel.getData();
	                	// Newer rows (refresh) go on top, older rows (load-more) at the end.
	                	mAdapter.dataList.addAll(operate == Constant.Operate_New ? 0 : mAdapter.dataList.size(), lst);
	    				mAdapter.notifyDataSetChanged();
	    				// Fewer rows than the page size of 20 requested in get() means there are
	    				// no more older pages; a refresh's newer rows leave that as it was.
	    				if (lst.size()<Constant.page_size && operate != Constant.Operate_New){
	    					mListView.setPullLoadEnable(false);
	    				} else if (operate != Constant.Operate_New) {
	    					mListView.setPullLoadEnable(true);
	    				}
	    				isLoaded = true;
					}
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
			}
			@Override
			public void get() {
				// Stays 0 for the initial load, where no anchor row exists yet.
				int infoId = 0;
				if (operate==Constant.Operate_Before){
					infoId = mAdapter.lastInfoId;
				}else if(operate==Constant.Operate_New){
					infoId = mAdapter.firstInfoId;
				}
				// Example: a load-more with lastInfoId 530 sends 530 as the anchor, with page_size
				// as the count and Operate_Before as the operate code.
				String jsonStr = WebService.InfoGetList(mTypeCode, infoId, Constant.page_size, operate);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

}
