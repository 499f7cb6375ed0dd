/*
 * Shows the paged results of a real-time information search. onCreate reads the criteria that the
 * search screen put in the intent extras and calls loadDataFromServer. That method fetches page
 * pageIndex + 1 through WebService on an AbThread worker and appends it to the adapter in update,
 * and pulling to load more calls it again. Tapping a row opens RealTimeInformationDetailActivity
 * with that row's type and ID.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.RealtimeInformationAdapter;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

public class RealTimeInfoSeachResultActivity extends BasicAbActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private static final String TAG = "RealTimeInfoSeachResultActivity";

	private XListView mListView;

	private RealtimeInformationAdapter mAdapter;

	/**
	 * The pages shown so far; each request asks for the next one, and only a page that came back
	 * moves it on, so a failed load-more asks for the same page again.
	 */
	private int pageIndex = 0;

	private String mKeyword = "";

	private String mBeginDate = "";

	private String mEndDate = "";

	private String mInfoType = "";

	private String mAreaIDList = "";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_real_time_info_search_result_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves its field null, and that null is passed to the request as it is.
		mKeyword = getIntent().getStringExtra("Keyword");
		mBeginDate = getIntent().getStringExtra("BeginDate");
		mEndDate = getIntent().getStringExtra("EndDate");
		mInfoType = getIntent().getStringExtra("InfoType");
		mAreaIDList = getIntent().getStringExtra("AreaIDList");
		mAbTitleBar.setTitleText("搜索结果");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.realtime_information_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new RealtimeInformationAdapter(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setOnItemClickListener(this);
		// Load-more starts off and is switched on only after a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
		loadDataFromServer();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered here
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent intent = new Intent();
		@SuppressWarnings("unchecked")
		Map<String, Object> itemMap = (Map<String, Object>) mAdapter
				.getItem(position - 1);
		intent.putExtra("InfoType", itemMap.get("InfoType").toString());
		intent.putExtra("InfoID", itemMap.get("InfoID").toString());
		intent.putExtra("TypeCode", itemMap.get("InfoTypeCode").toString());
		intent.setClass(RealTimeInfoSeachResultActivity.this,
				RealTimeInformationDetailActivity.class);
		startActivity(intent);
		RealTimeInfoSeachResultActivity.this.overridePendingTransition(
				R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		loadDataFromServer();
	}

	protected void loadDataFromServer() {
		// Without network the footer is reset and nothing is requested, so pageIndex is unchanged.
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			mListView.stopLoadMore();
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment
				.show(getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {

			// Written by get on the worker and read by update afterwards.
			BaseModel dataModel = null;

			@Override
			public void update() {
				// The footer and the dialog are reset before the result check, so they close on
				// success and on error alike. dismissAllowingStateLoss avoids an exception if the
				// activity state was already saved.
				mListView.stopLoadMore();
				loadingFragment.dismissAllowingStateLoss();
				// Only a ret of "1" counts as success; any other value shows the server's message
				// and leaves pageIndex as it was.
				if ("1".equals(dataModel.getRet())) {
					if (dataModel.getData() != null) {
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> lst = (List<Map<String, Object>>) dataModel
								.getData();
						mAdapter.dataList.addAll(lst);
						pageIndex++;
						mAdapter.notifyDataSetChanged();
						// A full page means more results may follow
						if (lst.size() < Constant.page_size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					}
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// Requests the page after those shown: with pageIndex 0 it asks for page 1, and
				// after one page has arrived it asks for page 2.
				String jsonStr = WebService.InfoGetSearchList(mInfoType,
						mAreaIDList, mBeginDate, mEndDate, mKeyword,
						pageIndex + 1, Constant.page_size);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
