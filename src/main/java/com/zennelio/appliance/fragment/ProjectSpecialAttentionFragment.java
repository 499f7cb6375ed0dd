/*
 * Lists the remark lines of one project point, splitting the detail's Remark text at CRLF so each
 * line becomes one adapter item. initView reuses the detail map the host screen already holds if
 * there is one. Otherwise it fetches the point detail, stores the whole map on the host with
 * setDataMap, and fills the list. The id travels in the arguments under "InfoID", and the choice
 * is made in initView rather than on visibility.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;
import com.zennelio.appliance.adapter.CommonTextAdapter;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 特别关注
 */
public class ProjectSpecialAttentionFragment extends BasicFragment {
	private static final String TAG = "ProjectSpecialAttentionFragment";
	
	/**
	 * 源Activity
	 */
	private ProjectAnalysisDetailActivity mAbActivity;
	
	/**
	 * PointID
	 */
	private String mInfoId;
	
	/**
	 * ListView
	 */
	private ListView mListView;
	
	/**
	 * 適配器
	 */
	private CommonTextAdapter mCommonTextAdapter;
	
	/** The system re-creates the page through this one; the id comes back in getArguments(). */
	public ProjectSpecialAttentionFragment(){
	}

	/**
	 * 构造函数
	 */
	public ProjectSpecialAttentionFragment(String typeCode){
		setArguments(new Bundle());
		getArguments().putString("InfoID", typeCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity=(ProjectAnalysisDetailActivity)this.getActivity();
		mInfoId=getArguments().getString("InfoID");
	}


	@Override
	protected int getContentViewId() {
		return R.layout.fragment_special_attention_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (ListView)rootView.findViewById(R.id.special_attention_listview);
		
		mCommonTextAdapter = new CommonTextAdapter(mAbActivity);
		mListView.setAdapter(mCommonTextAdapter);
		
		Map<String,Object> data = mAbActivity.getDataMap();
		if(data==null){
			// With no shared map yet, this page fetches the detail itself; mInfoId must parse as
			// an integer, e.g. "42".
			loadProjectDetailFromServer(Integer.parseInt(mInfoId));
		}else if(String.valueOf(data.get("Remark")).length()>0){
			// The screen already holds the detail: its remark lines fill the list as a load does.
			mCommonTextAdapter.setDataList(Arrays.asList(String.valueOf(data.get("Remark")).split("\r\n")));
		}
	}
	
	/*
	 * 网络请求详情
	 */
	protected void loadProjectDetailFromServer(final int PointID){
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			return;
		}
		
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel  dataModel = null;
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// On any ret other than "1" the server message is shown as a toast, and both the
				// list and the host map stay as they were.
				if("1".equals(dataModel.getRet())){
					if(dataModel.getData()!=null){
						Map<String,Object> dataMap = (Map<String,Object>)dataModel.getData();
						// Storing the map on the host lets pages that read getDataMap, such as the
						// fee page, bind from it without a request of their own.
						mAbActivity.setDataMap(dataMap);
						
						// A missing Remark becomes the text "null", which has length 4 and so
						// shows as one item; an empty Remark leaves the list unchanged.
						String Remark = String.valueOf(dataMap.get("Remark"));
						if(Remark.length()>0){
							// split treats its argument as a regex; "a\r\nb" gives two items, text
							// with bare \n stays a single item, and trailing empty lines are
							// dropped.
							String[] remarkLines = Remark.split("\r\n");
							// Arrays.asList wraps the array in a fixed-size list, so the list
							// cannot grow or shrink.
							List<String> list = Arrays.asList(remarkLines);
							mCommonTextAdapter.setDataList(list);
							mCommonTextAdapter.notifyDataSetChanged();
						}
					}
				}else{
					mAbActivity.showToast(dataModel.getMsg());
				}
			}
			
			@Override
			public void get() {
				//获取数据
				String jsonStr = WebService.ProjectPointGetDetail(PointID);
				//解析数据
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		
		// 在子线程中加载数据
		mAbTaskThread.execute(item);
	}
}
