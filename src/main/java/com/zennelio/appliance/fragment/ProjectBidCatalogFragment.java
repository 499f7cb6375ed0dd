/*
 * Shows a searchable, paged list of catalog entries for the id passed in through the fragment
 * arguments. Each fetch runs as an AbTaskItem on an AbThread. Its get() reads the paging cursor
 * from the adapter and the three keyword fields, calls the web service and parses the reply into
 * dataModel. Its update() then uses that dataModel, so it depends on get() having set it: it stops
 * the list indicators, merges the rows into the adapter and turns load-more on or off. The adapter
 * records the CatalogIDs of the first and last rows as it draws them, and those become the cursor
 * for the next refresh or load-more.
 */
package com.zennelio.appliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目竞价目录
 */
public class ProjectBidCatalogFragment extends BasicFragment implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "ProjectBidCatalogFragment";
	private AbActivity mAbActivity;
	private XListView mListView;
	private View mQueryRegion;
	private View mQueryRegionBtn;
	private View mExpandDirection;
	private View mBtnConfirmation;
	private EditText mCatalogCodeKeyword;
	private EditText mCatalogNameKeyword;
	private EditText mCatalogClassKeyword;
	private BidCatalogAdapter mAdapter;
	private boolean isLoaded;

	/**
	 * Read from the "InfoID" argument in onCreate. get() passes it through Integer.parseInt, so it
	 * must hold a decimal integer, or every fetch throws NumberFormatException.
	 */
	private String mInfoId;

	/** The system re-creates the page through this one; the id comes back in getArguments(). */
	public ProjectBidCatalogFragment() {
	}

	/**
	 * The id is stored in the arguments bundle rather than in a field, so a copy re-created
	 * through the no-argument constructor still finds it.
	 */
	public ProjectBidCatalogFragment(String typeCode) {
		setArguments(new Bundle());
		getArguments().putString("InfoID", typeCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (AbActivity) getActivity();
		mInfoId = getArguments().getString("InfoID");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_bid_catalog_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mQueryRegion = rootView.findViewById(R.id.query_region);
		mQueryRegionBtn = rootView.findViewById(R.id.btn_query_region);
		mExpandDirection = rootView.findViewById(R.id.expand_direction);
		mBtnConfirmation = rootView.findViewById(R.id.btn_confirmation);
		mListView = (XListView) rootView
				.findViewById(R.id.bid_catalog_listview);
		mCatalogCodeKeyword = (EditText) rootView
				.findViewById(R.id.catalog_code_keyword);
		mCatalogNameKeyword = (EditText) rootView
				.findViewById(R.id.catalog_name_keyword);
		mCatalogClassKeyword = (EditText) rootView
				.findViewById(R.id.catalog_class_keyword);

		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// The setPullLoadEnable(false) at the end of this method overrides this call, so load-more
		// starts off and only turns on once a response returns a full page.
		mListView.setPullLoadEnable(true);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());
		mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		mAdapter = new BidCatalogAdapter(mAbActivity);
		mListView.setAdapter(mAdapter);
		mQueryRegionBtn.setOnClickListener(this);
		mBtnConfirmation.setOnClickListener(this);

		// 禁用下滑加载更多
		mListView.setPullLoadEnable(false);
	}

	@Override
	protected void lazyLoad() {
		// Fetches only when both inherited flags are true. The first load shows the blocking
		// dialog and starts with an empty cursor.
		if (isPrepared && isVisible) {
			loadDataFromServer(Constant.Operate_Current);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for rows newer than firstInfoId and prepends them. Load-more asks
		// for rows after lastInfoId and appends them.
		loadDataFromServer(Constant.Operate_New);
	}

	@Override
	public void onLoadMore() {
		loadDataFromServer(Constant.Operate_Before);
	}

	// operate 0:第一次加载数据（包括查询） 1:下滑操作-加载数据 2:上滑操作-刷新
	protected void loadDataFromServer(final int operate) {
		// Without a network no task starts: the indicators are stopped, a toast is shown, and the
		// current rows stay as they are.
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}
		final AbThread mAbTaskThread = new AbThread();

		final LoadingFragment loadingFragment = new LoadingFragment();
		// Only the Operate_Current path shows the dialog, and update() dismisses it only under the
		// same condition, so the two stay paired.
		if (operate == Constant.Operate_Current) {
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(),
					"ProjectBidCatalogFragment");
		}
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Written by get() and read by update(). It is per-task state, so overlapping fetches
			// do not share it.
			BaseModel dataModel = null;

			@Override
			public void update() {
				onLoad();
				if (operate == Constant.Operate_Current) {
					loadingFragment.dismissAllowingStateLoss();
					// The list is cleared here, when the response arrives, so old rows stay on
					// screen while a query is running. Operate 1 appends to the existing rows,
					// and 2 puts the rows before the first on top. No row of the new list is expanded.
					mAdapter.dataList.clear();
					mAdapter.expandPosition = -1;
				}
				// Any ret other than "1" counts as a failure: load-more is turned off and the
				// server's msg is shown. On the Operate_Current path the list was already cleared
				// above, so the failure leaves it empty.
				if ("1".equals(dataModel.getRet())) {
					if (dataModel.getData() != null) {
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> lst = (List<Map<String, Object>>) dataModel
								.getData();
						// Operate_New inserts at index 0, and every other operation appends at
						// size(). For example, with 20 rows and 3 new ones, a refresh puts the new
						// rows at indices 0–2 and shifts the old rows to 3–22.
						mAdapter.dataList.addAll(operate == Constant.Operate_New ? 0 : mAdapter.dataList.size(), lst);
						mAdapter.notifyDataSetChanged();
						// A short page means there is nothing more to fetch. With a page size of
						// 10, a reply of 7 rows turns load-more off. This also runs for refreshes,
						// so a short refresh reply turns load-more off too.
						if (lst.size() < Constant.page_size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						isLoaded = true;
					}
				} else {
					mListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
					// 获取数据失败，弹出提示
					mAbActivity.showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// Zero means no cursor and is used for Operate_Current. The other two operations
				// take the CatalogID recorded by getView for the first or last row drawn.
				int infoId = 0;
				if (operate == Constant.Operate_Before) {
					// 取出最后一个infoId
					infoId = mAdapter.lastInfoId;
				} else if (operate == Constant.Operate_New) {
					// 取出第一个infoId
					infoId = mAdapter.firstInfoId;
				}
				// 取出查询关键字
				String CatalogCode = mCatalogCodeKeyword.getText().toString();
				// The keywords are read at fetch time, so a query typed and confirmed once also
				// filters every later refresh and load-more.
				String CatalogName = mCatalogNameKeyword.getText().toString();
				String CatalogType = mCatalogClassKeyword.getText().toString();
				// 链接网络取出数据
				String jsonStr = WebService.ProjectPointGetBidCatalog(
						Integer.parseInt(mInfoId), CatalogCode, CatalogName,
						CatalogType, infoId, Constant.page_size, operate);
				// The parsed reply is only kept here. All UI work on it happens in update().
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));

			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * Both indicators are stopped whichever one was running. This is called on every response and
	 * on a network failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mQueryRegionBtn.getId()) {
			// The tag holds the panel state as the string "true" or "false". A tag of "false"
			// opens the panel. Any other tag, including none at all, takes the else branch, which
			// closes the panel and sets the tag to "false".
			if ("false".equals(mQueryRegionBtn.getTag())) {
				mQueryRegionBtn.setTag("true");
				mQueryRegion.setVisibility(View.VISIBLE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_up_arrow);
			} else {
				mQueryRegionBtn.setTag("false");
				mQueryRegion.setVisibility(View.GONE);
				mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
			}
		} else if (id == mBtnConfirmation.getId()) {
			// Starts a fresh query with the current keywords, then collapses the panel and resets
			// its arrow and tag to the closed state.
			loadDataFromServer(Constant.Operate_Current);
			mQueryRegionBtn.setTag("false");
			mQueryRegion.setVisibility(View.GONE);
			mExpandDirection.setBackgroundResource(R.drawable.icon_down_arrow);
		}
	}

	/**
	 * Holds a row's child views. It is stored as the row's tag, so a recycled row reuses them
	 * instead of looking them up again.
	 */
	private static class ViewHold {
		private TextView mCatalogCode;
		private TextView mCatalogClass;
		private TextView mCatalogName;
		private View mDetailViewArea;
		private TextView mStandard;
		private TextView mUnit;
		private TextView mDescription;
		private View mExpandDirection;
	}

	/**
	 * Its public fields are shared with the fragment: update() fills dataList and resets
	 * expandPosition, onItemClick sets expandPosition, and get() reads firstInfoId and lastInfoId.
	 */
	public class BidCatalogAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater;

		public BidCatalogAdapter(Context context) {
			mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
		}

		public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		/**
		 * -1 means that no row is expanded. Otherwise it is an index into dataList.
		 */
		public int expandPosition = -1;
		public int firstInfoId;
		public int lastInfoId;

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0. onItemClick works from the click position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Map<String, Object> map = dataList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.bid_catalog_listview_item, null);
				ViewHold viewCache = new ViewHold();
				viewCache.mCatalogCode = (TextView) convertView
						.findViewById(R.id.catalog_code);
				viewCache.mCatalogClass = (TextView) convertView
						.findViewById(R.id.catalog_calss);
				viewCache.mCatalogName = (TextView) convertView
						.findViewById(R.id.catalog_name);
				viewCache.mDetailViewArea = convertView
						.findViewById(R.id.detail_view_area);
				viewCache.mStandard = (TextView) convertView
						.findViewById(R.id.standard);
				viewCache.mUnit = (TextView) convertView.findViewById(R.id.unit);
				viewCache.mDescription = (TextView) convertView
						.findViewById(R.id.description);
				viewCache.mExpandDirection = convertView
						.findViewById(R.id.expand_direction);
				convertView.setTag(viewCache);
			}
			final ViewHold viewHold = (ViewHold) convertView.getTag();
			// Rows are recycled, so both branches set the visibility and the arrow. Without this,
			// a reused view from an expanded row would keep showing its details.
			if (expandPosition == position) {
				viewHold.mDetailViewArea.setVisibility(View.VISIBLE);
				viewHold.mExpandDirection
						.setBackgroundResource(R.drawable.icon_up_arrow);
			} else {
				viewHold.mExpandDirection
						.setBackgroundResource(R.drawable.icon_down_arrow);
				viewHold.mDetailViewArea.setVisibility(View.GONE);
			}

			// A missing key makes String.valueOf, and the string joins below, show the text
			// "null".
			viewHold.mCatalogCode.setText(String.valueOf(map.get("CatalogCode")));
			viewHold.mCatalogClass.setText(String.valueOf(map.get("CatalogType")));
			viewHold.mCatalogName.setText(String.valueOf(map.get("CatalogName")));
			viewHold.mStandard.setText("规格：" + map.get("CatalogSpec"));
			viewHold.mUnit.setText("单位：" + map.get("CatalogUnit"));
			viewHold.mDescription.setText("说明：" + map.get("CatalogDesc"));
			convertView.setSelected(false);

			// The cursor ids change only when the end rows are bound. With 25 rows, lastInfoId is
			// updated only when position 24 is drawn. parseInt throws if CatalogID is not an
			// integer string.
			if (position == 0) {
				firstInfoId = Integer
						.parseInt(String.valueOf(map.get("CatalogID")));
			}
			if (position == getCount() - 1) {
				lastInfoId = Integer.parseInt(String
						.valueOf(map.get("CatalogID")));
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is shifted by one, treating the first list position as a header row, so a
		// tap at position 1 is row 0 of dataList. Tapping the expanded row again collapses it, and
		// tapping another row moves the expansion there.
		if (mAdapter.expandPosition == arg2 - 1) {
			mAdapter.expandPosition = -1;
		} else {
			mAdapter.expandPosition = arg2 - 1;
		}
		mAdapter.notifyDataSetChanged();
	}
}
