/*
 * Shows one project point's historical deposit, taken from the host screen's shared map, and a
 * list of past reference entries fetched from the web service. The point id travels in the
 * fragment arguments under "InfoID", and onCreate reads it back. When lazyLoad sees the page
 * prepared and visible, bindViewData sets the deposit text and starts the request. get() runs on
 * an AbThread worker, and update() then closes the loading dialog and hands the rows to
 * HistoryReferenceAdapter. The list request is made only when the host map is non-null.
 */
package com.zennelio.appliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史参考
 */
public class ProjectHistoryReferenceFragment extends BasicFragment {
	private static final String TAG = "ProjectHistoryReferenceFragment";
	
	/**
	 * 源Activity
	 */
	private ProjectAnalysisDetailActivity mAbActivity;
	
	/**
	 * PointID
	 */
	private String infoId;
	
	/**
	 * ListView
	 */
	private ListView mListView;
	
	/**
	 * 历史参考保证金
	 */
	private TextView mHistoryDeposit;
	
	/**
	 * 适配器
	 */
	private HistoryReferenceAdapter mHistoryReferenceAdapter;
	
	/** The system re-creates the page through this one; the id comes back in getArguments(). */
	public ProjectHistoryReferenceFragment(){
	}

	/**
	 * 构造函数
	 */
	public ProjectHistoryReferenceFragment(String typeCode){
		// Arguments are set in the constructor, before the fragment is attached, so the id is
		// stored where onCreate looks for it.
		setArguments(new Bundle());
		getArguments().putString("InfoID", typeCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity=(ProjectAnalysisDetailActivity)this.getActivity();
		infoId=getArguments().getString("InfoID");
	}


	@Override
	protected int getContentViewId() {
		return R.layout.fragment_history_reference_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (ListView)rootView.findViewById(R.id.history_reference_listview);
		// The adapter starts with an empty list, so the list view shows no rows until update()
		// replaces it.
		mHistoryReferenceAdapter = new HistoryReferenceAdapter(mAbActivity);
		mListView.setAdapter(mHistoryReferenceAdapter);
		mHistoryDeposit = (TextView)rootView.findViewById(R.id.HistoryDeposit);
	}

	@Override
	protected void lazyLoad() {
		if(isPrepared && isVisible){
			bindViewData();
		}
	}

	protected void bindViewData() {
		Map<String,Object> data = mAbActivity.getDataMap();
		if(data!=null){
			mHistoryDeposit.setText(String.valueOf(data.get("HistoryDeposit")));
			// infoId must be a decimal integer string; "42" becomes 42, while a non-numeric id
			// throws NumberFormatException here. Each bind sends a new request.
			loadProjectHistoryFromServer(Integer.parseInt(infoId));
		}
	}
	
	/*
	 * 网络请求历史参考
	 */
	protected void loadProjectHistoryFromServer(final int PointID){
		// When offline the user gets a toast, and no dialog or thread is started, so nothing is
		// left to dismiss.
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			return;
		}
		
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载中\n请稍后");
		// The dialog is shown before the task is queued, so it stays on screen for the whole
		// request.
		loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
		
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// get() sets this field on the worker thread and update() reads it afterwards; keeping
			// it on the listener lets the two calls share it.
			BaseModel dataModel = null;
			@Override
			public void update() {
				// dismissAllowingStateLoss lets the dialog close even if the activity has already
				// saved its state when the response arrives.
				loadingFragment.dismissAllowingStateLoss();
				// Success is marked by ret "1"; any other value, null included, takes the else
				// branch and shows the server's message.
				if("1".equals(dataModel.getRet())){
					if(dataModel.getData()!=null){
						// Unchecked cast: a successful response to this call must parse to a list
						// of row maps with InfoTitle and InfoTime keys.
						List<Map<String,Object>> dataList = (List<Map<String,Object>>)dataModel.getData();
						// The adapter takes over this list reference; notifyDataSetChanged makes
						// the ListView ask getCount and getView again.
						mHistoryReferenceAdapter.setDataList(dataList);
						mHistoryReferenceAdapter.notifyDataSetChanged();
					}
				}else{
					mAbActivity.showToast(dataModel.getMsg());
				}
			}
			
			@Override
			public void get() {
				//获取数据
				String jsonStr = WebService.ProjectPointGetHistory(PointID);
				//解析数据
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		
		// 在子线程中加载数据
		mAbTaskThread.execute(item);
	}
	
	public class HistoryReferenceAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		private LayoutInflater mInflater;
		
		public HistoryReferenceAdapter(Context context) {
			mContext=context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list passed to setDataList counts as zero rows rather than throwing.
			return (dataList!=null)?dataList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		
		public List<Map<String,Object>> getDataList(){
			return dataList;
		}
		
		public void setDataList(List<Map<String,Object>> dataList){
			this.dataList=dataList;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and its two text views cached in a ViewHold tag only when no
			// recycled view is passed in; reused rows go straight to binding.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.history_reference_listview_item, null);
				ViewHold viewCache = new ViewHold();
				viewCache.mInfoTitle = (TextView)convertView.findViewById(R.id.info_title);
				viewCache.mInfoTime = (TextView)convertView.findViewById(R.id.info_time);
				convertView.setTag(viewCache);
			}

			Map<String, Object> map = dataList.get(position);
			ViewHold viewHold = (ViewHold) convertView.getTag();
			viewHold.mInfoTitle.setText(String.valueOf(map.get("InfoTitle")));
			viewHold.mInfoTime.setText(String.valueOf(map.get("InfoTime")));
			
			// Clears any selected state a recycled view kept from the row it showed before.
			convertView.setSelected(false);
			return convertView;
		}
	}
	
	private static class ViewHold {
        private TextView mInfoTitle;
        private TextView mInfoTime;
    }
}
