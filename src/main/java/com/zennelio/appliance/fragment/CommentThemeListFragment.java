/*
 * Shows a paged, pull-to-refresh list of discussion topics fetched from a web service, with
 * opening and deleting of topics. Loading starts lazily: lazyLoad fetches only when the inherited
 * isPrepared flag and isVisible are both set, so it is tried from initView and again whenever the
 * fragment becomes visible. Each fetch runs as an AbTaskItem whose get() downloads page
 * CurrentPageIndex and whose update() then applies it to the adapter: page 1 replaces the rows,
 * later pages are appended. CurrentPageIndex is shared state, read by get() and advanced in
 * update() only after a full page. Delete requests arrive as Handler messages from the adapter and
 * end with a reload from page 1.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.CommentDetailActivity;
import com.zennelio.appliance.activity.ReleaseCommentActivity;
import com.zennelio.appliance.adapter.CommentThemeAdapter;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 话题列表
 * 
 */
public class CommentThemeListFragment extends BasicFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * 日志标识
	 */
	private static final String TAG = "CommentThemeListFragment";

	private boolean isCreateView;
	/**
	 * Mirrors the user-visible hint and is one of the two conditions lazyLoad requires before
	 * fetching.
	 */
	protected boolean isVisible;

	private AbActivity mAbActivity;
	private XListView mListView;

	/**
	 * 记录每页请求返回数据的加载的当前页索引
	 */
	private int CurrentPageIndex = 1;

	/**
	 * Its getDataList() is the backing list that update() clears or extends before
	 * notifyDataSetChanged.
	 */
	private CommentThemeAdapter mAdapter;

	/**
	 * Fragment所在的Activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is an AbActivity, otherwise the cast throws
		// ClassCastException.
		mAbActivity = (AbActivity) getActivity();
	}

	/**
	 * 获取该Fragment的View
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_comment_theme_list_layout;
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initView(View rootView) {
		mListView = (XListView) rootView.findViewById(R.id.comment_listview);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a page comes back with at least Constant.page_size rows.
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());

		// The adapter gets mHandler so its rows can send delete requests, with the adapter
		// position in arg1.
		mAdapter = new CommentThemeAdapter(mAbActivity, mHandler);
		mListView.setAdapter(mAdapter);
		isCreateView = true;

		// 初始化完成后加载数据
		if (isCreateView) {
			lazyLoad();
		}
	}

	/**
	 * Fragment点击事件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// List positions are one ahead of adapter indexes here, so position 1 reads adapter item
		// 0.
		Map<String, Object> map = (Map<String, Object>) mAdapter
				.getItem(position - 1);
		// The selected row is handed to the detail screen through the shared static tmpData field,
		// not through the Intent.
		ZCapplianceApplication.tmpData = map;
		intent.setClass(mAbActivity, CommentDetailActivity.class);
		startActivity(intent);
		mAbActivity.overridePendingTransition(R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes update() replace the rows instead of appending.
		CurrentPageIndex = 1;
		loadDataFromServer();
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		// 加入数据
		loadDataFromServer();
	}

	/**
	 * Ends both the refresh and load-more indicators, whichever one is active. It is called after
	 * every fetch and on a network failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 初始化判断
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the view exists, in which case lazyLoad's guard returns without
		// fetching.
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/**
	 * 初始化界面信息
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		} else {
			// A reload starts again from page 1, whose rows replace the list.
			CurrentPageIndex = 1;
			loadDataFromServer();
		}
	}

	/**
	 * 设置右侧图标事件
	 * 
	 * @param rigthView
	 */
	@Override
	public void onBarRightBtnClick(View rigthView) {
		super.onBarRightBtnClick(rigthView);
		// 打开发布话题界面
		Intent intent = new Intent();
		intent.setClass(getActivity(), ReleaseCommentActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.activity_global_open_enter,
				R.anim.activity_global_open_exit);
	}

	/**
	 * 从网络获取列表数据
	 */
	protected void loadDataFromServer() {
		// When offline no task is queued, and the indicators are stopped so the list does not keep
		// spinning.
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}

		// 创建一个AbTaskItem
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// 如果需要更新UI，那么listener接口(update和get)都需要重新实现，否则，可以只实现get接口
		if (CurrentPageIndex == 1) {
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mAbActivity.getSupportFragmentManager(),
					"CommentThemeListFragment");
		}
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			// Filled by get() and read afterwards by update().
			BaseModel dataModel = null;

			@Override
			public void update() {
				// 更新成功（执行完get，会自动执行这个方法）
				onLoad();
				if (CurrentPageIndex == 1) {
					loadingFragment.dismissAllowingStateLoss();
				}
				// A ret of "1" marks success. Any other value shows the server's message and
				// leaves the rows unchanged.
				if ("1".equals((dataModel.getRet()))) {// 成功
					if (dataModel.getData() != null) {
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel
								.getData();
						// 本次加载的页索引，在页索引递增之前记录
						int loadedPageIndex = CurrentPageIndex;
						// With a page size of 10, a page of 10 rows enables load-more and moves
						// the index from 1 to 2. A page of 7 rows disables load-more and keeps the
						// index at 1.
						if (dataList.size() < Constant.page_size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}
						if (loadedPageIndex > 1) {
							mAdapter.getDataList().addAll(dataList);
						} else {
							mAdapter.getDataList().clear();
							mAdapter.getDataList().addAll(dataList);
						}
					}
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
				// Runs on failure as well, so the list redraws with whatever rows it already
				// holds.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void get() {
				String keyWord = "";
				int TopicType = 0;
				int PageSize = Constant.page_size;
				// Fetches page CurrentPageIndex with an empty keyword and topic type 0.
				String jsonStr = WebService.BBSGetTopicList(keyWord, TopicType,
						CurrentPageIndex, PageSize);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		// 添加到队列中，执行任务
		mAbTaskThread.execute(item);
	}

	/**
	 * 从网络删除话题数据
	 */
	protected void deleteDataFromServer(final int TopicID) {
		// Unlike loading, an offline delete shows no loading dialog and has no indicators to stop.
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			return;
		}

		// 创建一个AbTaskItem
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		// 如果需要更新UI，那么listener接口(update和get)都需要重新实现，否则，可以只实现get接口
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		loadingFragment.show(mAbActivity.getSupportFragmentManager(),
				"CommentThemeListFragment");
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				// 更新成功（执行完get，会自动执行这个方法）
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals((dataModel.getRet()))) {// 成功
					mAbActivity.showToast(dataModel.getMsg());
					// On success the list is reloaded from page 1 so the deleted topic disappears.
					CurrentPageIndex = 1;
					// Reloading from page 1 replaces all rows, which drops any later pages that
					// were already loaded.
					loadDataFromServer();
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				String jsonStr = WebService.BBSDeleteTopic(TopicID);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		// 添加到队列中，执行任务
		mAbTaskThread.execute(item);
	}

	/*
	 * 按钮事件
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// arg1 holds an adapter index, so no header offset is subtracted here, unlike in
			// onItemClick.
			int posistion = msg.arg1;
			Map<String, Object> item = (Map<String, Object>) mAdapter
					.getItem(posistion);
			// TopicID is read through its string form, and a non-numeric value throws
			// NumberFormatException.
			int TopicID = Integer.parseInt(String.valueOf(item.get("TopicID")));
			deleteDataFromServer(TopicID);
		}

	};
}
