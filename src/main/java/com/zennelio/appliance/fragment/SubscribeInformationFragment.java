/*
 * Lists the user's subscribed information, optionally filtered by a search keyword, with
 * pull-to-refresh and page-numbered load-more, and opens the detail screen for a tapped row.
 * CurrentPageIndex is the shared state: refresh, search and lazyLoad reset it to 1 so the response
 * replaces the list, onLoadMore raises it so the response is appended, and failures roll it back.
 * Each request runs as a background task that reads the keyword box, fetches one page and parses
 * it. update then adjusts the rows, whether load-more is offered, and the empty-subscription
 * background. The bar's right button opens the customization screen.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.MoreCustomizedActivity;
import com.zennelio.appliance.activity.RealTimeInformationDetailActivity;
import com.zennelio.appliance.adapter.SubscribeInformationAdapter;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 我的订阅
 *
 */
public class SubscribeInformationFragment extends BasicFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener{
	private final static String TAG = SubscribeInformationFragment.class.getSimpleName();
	
	private SubscribeInformationAdapter mAdapter;
    private XListView mListView;
    private AbActivity mAbActivity;
    private EditText mKeyWord;
    private Button mBtnSeach;//查询按钮
    private View mDefaultView;

    /**
     * 1-based number of the page to request next; page 1 means replace the rows, any higher page
     * means append.
     */
    private int CurrentPageIndex = 1;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (AbActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_subscribe_information_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (XListView) rootView.findViewById(R.id.subscribe_listview);
		mBtnSeach = (Button) rootView.findViewById(R.id.btn_seach);
		
		mListView.setXListViewListener(this);
		//设置可以刷新.
		mListView.setPullRefreshEnable(true);
		//设置禁止加载
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		mAdapter = new SubscribeInformationAdapter(getActivity());
        //设置时间
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		mListView.setAdapter(mAdapter);
		
		mKeyWord = (EditText) rootView.findViewById(R.id.key_word);
		mDefaultView = rootView.findViewById(R.id.default_bg);
		
		mBtnSeach.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 every time the fragment resumes, provided lazyLoad's readiness and
		// visibility checks pass.
		lazyLoad();
	}
    
    @Override
	public void onRefresh() {
    	// Page 1 replaces the existing rows instead of adding to them.
    	CurrentPageIndex = 1;
    	loadDataFromServer();
	}

    @Override
	public void onLoadMore() {
    	// Incremented before the request and rolled back if it fails or is not sent.
    	CurrentPageIndex = CurrentPageIndex+1;
    	loadDataFromServer();
	}

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

	@Override
	protected void lazyLoad() {
		// Both flags are inherited from BasicFragment, and nothing is requested unless both are
		// true.
		if (!isPrepared || !isVisible) {
            return;
        }
		// A reload starts again from page 1, whose rows replace the list.
		CurrentPageIndex = 1;
		loadDataFromServer();
	}
	

    
	/**
	 * 加载数据
	 */
	protected void loadDataFromServer(){
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			// Undoes onLoadMore's increment: asking offline for page 3 leaves the index at 2, so
			// the next pull asks for page 3 again.
			if (CurrentPageIndex > 1) {
				CurrentPageIndex--;
			}
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// The blocking dialog appears only for page-1 loads (refresh, search, resume), never for
		// load-more.
		if (CurrentPageIndex == 1) {
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(),TAG);
		}
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;
			@Override
			public void update() {
				onLoad();
				if (CurrentPageIndex == 1) {
					loadingFragment.dismissAllowingStateLoss();
				}
				if ("1".equals(dataModel.getRet())) {
					if(dataModel.getData()!=null){
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel.getData();
						// A short page marks the end of the list: fewer rows than page_size turns
						// the load-more footer off, and a full page leaves it on.
						if (dataList.size()<Constant.page_size){
		    				mListView.setPullLoadEnable(false);
		    			} else {
		    				mListView.setPullLoadEnable(true);
		    			}
		    			// Page 1 clears the list first, so rows from an earlier keyword or an
		    			// earlier load do not remain.
		    			if (CurrentPageIndex > 1) {
		    				mAdapter.getDataList().addAll(dataList);
		    			} else {
		    				mAdapter.getDataList().clear();
		    				mAdapter.getDataList().addAll(dataList);
		    			}
					}
					// Success, with or without data, hides the empty-subscription background.
					mDefaultView.setVisibility(View.GONE);
				} else {
					// A failed load-more asks for the same page next time.
					if (CurrentPageIndex > 1) {
						CurrentPageIndex--;
					}
					// This server message means the user has no subscription rules, and it is the
					// only case that shows the background.
					if ("未设置订阅规则".equals(dataModel.getMsg())) {
						mDefaultView.setVisibility(View.VISIBLE);
					} else {
						mDefaultView.setVisibility(View.GONE);
					}
					// The server's no-data message empties the list and turns load-more off,
					// whatever page was requested.
					if ("没有数据".equals(dataModel.getMsg())) {
						mAdapter.getDataList().clear();
	    				mListView.setPullLoadEnable(false);
					}
					mAbActivity.showToast(dataModel.getMsg());
				}
				// Runs on both branches, so the clears and additions above reach the screen.
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void get() {
				// The keyword is read when the request runs, so each load-more page uses the box's
				// text at that moment; empty text is sent as it is.
				String keyWord = mKeyWord.getText().toString();
				int PageSize = Constant.page_size;
				String jsonStr = WebService.RssGetList(keyWord, CurrentPageIndex,PageSize);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position - 1 skips the list header row. Rows come from many columns, so each row
		// supplies its own InfoTypeCode.
		Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("InfoType", map.get("InfoType").toString());
		intent.putExtra("InfoID", map.get("InfoID").toString());
		intent.putExtra("TypeCode", map.get("InfoTypeCode").toString());
		
		intent.setClass(getActivity(),RealTimeInformationDetailActivity.class);
        startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}
	/** 
	 * 右边按钮
	 */
	@Override
	public void onBarRightBtnClick(View rigthView) {
		super.onBarRightBtnClick(rigthView);
		// Opens the customization screen; UserInfoFragment forwards the bar button here when this
		// page is current.
		Intent intent = new Intent();
		intent.setClass(getActivity(), MoreCustomizedActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	@Override
	public void onClick(View v) {
		// A search starts again from page 1, using the box's current text.
		if(R.id.btn_seach == v.getId()){
			CurrentPageIndex = 1;
			loadDataFromServer();
		}
	}

}
