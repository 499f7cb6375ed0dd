/*
 * Shows the detail rows of one price quote. onCreate reads the quote id from the launching intent,
 * binds an empty adapter to the list and calls loadDataFromServer. That method checks the network,
 * shows a loading dialog and runs an AbTaskItem. The item's get() fetches and parses the reply,
 * and its update() then closes the dialog. update() either fills the adapter with one label/value
 * row per returned key or toasts the server message. The two callbacks share the parsed model
 * through a field of the listener.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.DataAssistangPriceDetailAdapter;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * 描述：协价查询明细显示页面
 *
 */
public class DataAssistangPriceDetailActivity extends BasicAbActivity implements View.OnClickListener {

	private static final String TAG = "DataAssistangPriceDetailActivity";
	
	// 报价ID
	private String mBidId;
	
	// listView对象
	private ListView mListView;
	
	// adapter对象
	private DataAssistangPriceDetailAdapter mAssistangPriceDetailAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBidId = getIntent().getStringExtra("BidId");
		
		mAbTitleBar.setTitleText("价格查询明细");
		
		mLeftView.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.price_detail_listview);
		
		mAssistangPriceDetailAdapter = new DataAssistangPriceDetailAdapter(this);
		
		mListView.setAdapter(mAssistangPriceDetailAdapter);
		
		// 加载数据
		loadDataFromServer();
		
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_data_assistang_price_detail_layout;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mLeftView.getId()) {
			DataAssistangPriceDetailActivity.this.finish();
		}
	}
	
	/**
	 * 加载数据
	 */
	protected void loadDataFromServer() {
		// Without a network no dialog is shown and no request is started, so the list stays empty.
		if (!AbAppUtil.isNetworkAvailable(DataAssistangPriceDetailActivity.this)) {
			showToast("网络异常，请检查网络！");
			return;
		}

		// 从服务器获取数据
		AbTaskItem item = new AbTaskItem();
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(getSupportFragmentManager(), TAG);
		
		item.listener = new AbTaskListener() {

			// Written by get() and read by update(), so update() depends on get() having run
			// first.
			BaseModel dataModel = null;
			
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// A ret of "1" with null data closes the dialog and leaves the list as it was,
				// with no message shown.
				if ("1".equals(dataModel.getRet())) {
					if (dataModel.getData() != null) {
						Map<String, Object> dataMap = (Map<String, Object>) dataModel.getData();
						List<String[]> lst = new ArrayList<String[]>();
						// A TreeSet orders the keys in natural String order, so rows come out
						// sorted: keys "b" and "a" give the row "a：" before the row "b：".
						Set<String>  keys = new TreeSet<String>(); 
						keys.addAll(dataMap.keySet()); 
						Iterator<String> it = keys.iterator();
						String key;
						while (it.hasNext()) {
							key = it.next();
							String[] strArr = new String[2];
							strArr[0] = key + "：";
							// Each value is cast to String, so a non-string value in the map
							// throws ClassCastException here.
							strArr[1] = (String) dataMap.get(key);
							lst.add(strArr);
						} 
						mAssistangPriceDetailAdapter.setDataList(lst);
						mAssistangPriceDetailAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// The id from the intent is parsed here, so a missing or non-numeric BidId extra
				// throws NumberFormatException inside the task.
				String json = WebService.DataGetPriceDetail(Integer.parseInt(mBidId));
				// Drops the last two characters of the reply and appends }"} before parsing, so a
				// reply of n characters is parsed as n+1 characters.
				json = json.substring(0, json.length()-2);
				json += "}\"" + "}";
				dataModel = new BaseModel(CommonJSONParser.parse(json.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
