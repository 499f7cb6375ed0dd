/*
 * Lists the dated schedule entries of one project point, fetched from the web service every time
 * lazyLoad finds the page prepared and visible. Each row shows the begin and end times reformatted
 * for display, plus the content. An underlined link appears only for entries that carry a WebUrl.
 * Tapping the link opens WebViewActivity with the URL stored in the link's tag. The host only has
 * to be an AbActivity, because this page reads nothing from a shared detail map.
 */
package com.zennelio.appliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.WebViewActivity;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 时间安排
 */
public class ProjectTimeArrangementFragment extends BasicFragment {
	private static final String TAG = "ProjectTimeArrangementFragment";
	
	/**
	 * 源Activity
	 */
	private AbActivity mAbActivity;
	
	/**
	 * PointID
	 */
	 private String infoId;
	
	/**
	 * ListView
	 */
	private ListView mListView;
	
	/**
	 * 适配器
	 */
	private TimeArrangemenAdapter mTimeArrangemenAdapter;
	
	/** The system re-creates the page through this one; the id comes back in getArguments(). */
	public ProjectTimeArrangementFragment(){
	}

	/**
	 * 构造函数
	 */
	public ProjectTimeArrangementFragment(String typeCode){
		setArguments(new Bundle());
		getArguments().putString("InfoID", typeCode);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Of its host this page uses showToast, the support fragment manager and
		// overridePendingTransition, which is why AbActivity is enough.
		mAbActivity=(AbActivity)this.getActivity();
		infoId=getArguments().getString("InfoID");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_time_arrangement_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mListView = (ListView)rootView.findViewById(R.id.time_arrangement_listview);
		
		mTimeArrangemenAdapter = new TimeArrangemenAdapter(mAbActivity);
		mListView.setAdapter(mTimeArrangemenAdapter);
	}
	@Override
	protected void lazyLoad() {
		if(isPrepared && isVisible){
			// Every visible pass sends a fresh request; infoId must parse as an integer, e.g.
			// "42", or NumberFormatException is thrown.
			loadProjectCalendarFromServer(Integer.parseInt(infoId));
		}
	}
	
	/*
	 * 网络请求时间安排
	 */
	protected void loadProjectCalendarFromServer(final int PointID){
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
			BaseModel dataModel = null;
			@Override
			public void update() {
				// The dialog is closed before the result is checked, so it goes away on failure as
				// well as on success.
				loadingFragment.dismissAllowingStateLoss();
				if("1".equals(dataModel.getRet())){
					if(dataModel.getData()!=null){
						// The rows are expected to be maps with BeginTime, EndTime, Content and
						// WebUrl keys, all of which getView reads.
						List<Map<String,Object>> dataList = (List<Map<String,Object>>)dataModel.getData();
						mTimeArrangemenAdapter.setDataList(dataList);
						mTimeArrangemenAdapter.notifyDataSetChanged();
					}
				}else{
					mAbActivity.showToast(dataModel.getMsg());
				}
			}
			
			@Override
			public void get() {
				//获取数据
				String jsonStr = WebService.ProjectPointGetCalendar(PointID);
				//解析数据
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		
		// 在子线程中加载数据
		mAbTaskThread.execute(item);
	}
	
	public class TimeArrangemenAdapter extends BaseAdapter implements View.OnClickListener{
		
		private Context mContext = null;
		public List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		private LayoutInflater mInflater;
		
		public TimeArrangemenAdapter(Context context) {
			mContext=context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		public List<Map<String,Object>> getDataList(){
			return dataList;
		}
		
		public void setDataList(List<Map<String,Object>> dataList){
			this.dataList=dataList;
		}

		@Override
		public int getCount() {
			return (dataList!=null)?dataList.size():0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> map = dataList.get(position);
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.time_arrangement_listview_item, null);
				ViewHold viewCache = new ViewHold();
				viewCache.mTime = (TextView) convertView.findViewById(R.id.start_and_end_time);
				viewCache.mContent = (TextView) convertView.findViewById(R.id.content);
				viewCache.mBtnEnter = (TextView) convertView.findViewById(R.id.btn_enter);
				convertView.setTag(viewCache);
			}
			ViewHold viewHold = (ViewHold) convertView.getTag();
            
            // setFlags replaces all paint flags with the underline flag, which is why antialiasing
            // is switched back on in the next line; both run on every bind.
            viewHold.mBtnEnter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHold.mBtnEnter.getPaint().setAntiAlias(true);
            // The link's parent is shown only when WebUrl is non-null and not blank after trim, so
            // "  " hides it; because rows are recycled, both branches must set visibility.
            if((map.get("WebUrl") != null) && (map.get("WebUrl").toString().trim().length() > 0)){
            	((View)viewHold.mBtnEnter.getParent()).setVisibility(View.VISIBLE);
            }else{
            	((View)viewHold.mBtnEnter.getParent()).setVisibility(View.GONE);
            }
            String beginTime,endTime;
			// The server text is parsed with the pattern yyyy-MM-dd HH:mm:ss and written back as
			// 年/月/日 text with hours and minutes, so the seconds are dropped.
			beginTime = DateUtil.getDateFormat(DateUtil.getDateFormat(String.valueOf(map.get("BeginTime")),"yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm");
			endTime = DateUtil.getDateFormat(DateUtil.getDateFormat(String.valueOf(map.get("EndTime")),"yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm");
			// The two formatted times are joined by " -- " into a single line.
			viewHold.mTime.setText(beginTime + " -- " + endTime);
			viewHold.mContent.setText(String.valueOf(map.get("Content")));
			// The adapter itself is the one listener for every row; the URL kept in each link's
			// tag tells the rows apart.
			viewHold.mBtnEnter.setOnClickListener(this);
			// A null WebUrl is stored as the text "null", but such rows have their link hidden by
			// the check above.
			viewHold.mBtnEnter.setTag(String.valueOf(map.get("WebUrl")));
			
			convertView.setSelected(false);
			return convertView;
		} 

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The tag text is passed under the extra key "URL".
			intent.putExtra("URL", v.getTag().toString());  
			intent.setClass(mContext, WebViewActivity.class);
			// startActivity belongs to the enclosing fragment, since the adapter is a non-static
			// inner class; the transition override has to come right after it to apply to this
			// launch.
			startActivity(intent);
			mAbActivity.overridePendingTransition(
					R.anim.activity_global_open_enter,
					R.anim.activity_global_open_exit);
		}
	}
	
	private static class ViewHold {
        private TextView mTime;
        private TextView mContent;
        private TextView mBtnEnter;
    }
}
