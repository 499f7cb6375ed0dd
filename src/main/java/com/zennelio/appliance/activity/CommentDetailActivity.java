/*
 * Shows one forum topic and its replies. onCreate copies the topic fields from
 * ZCapplianceApplication.tmpData into dataMap, writes time, title and content into a list header,
 * and loads the first page of replies. Each server call runs as an AbThread task whose get()
 * fetches and parses the response and whose update() dismisses its LoadingFragment and applies the
 * result. Posting or deleting a reply resets CurrentPageIndex to 1 and reloads, while load-more
 * fetches the next page. The adapter asks for a deletion by sending mHandler a message that
 * carries the reply's position.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.CommentReplyListAdapter;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论详细信息页面类
 * 进入前需将话题数据（TopicID、TopicTime、TopicTitle、TopicContent）存入 ZCapplianceApplication.tmpData
 */
public class CommentDetailActivity extends BasicAbActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	// 调试标签
	@SuppressWarnings("unused")
	private static final String TAG = "CommentDetailActivity";

	/**上下文参数传递数据**/
	private Map<String, Object> dataMap = new HashMap<String, Object>() ;
	
	/** 适配器 **/
	private CommentReplyListAdapter mAdapter;

	/** ListView 对象 **/
	private XListView mListView;

	/**
	 * List header built from dataMap in onCreate, shown above the replies.
	 */
	private View mHeadView;

	private View mBtnReply;

	// 当前页索引
	private int CurrentPageIndex = 1;

	private EditText mReplyContent;

	@Override
	protected int getContentViewId() {

		return R.layout.activity_comment_detail_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Copies the mappings present at creation, so later changes to tmpData do not reach this
		// screen; keys missing here show as the text "null" in the header.
		dataMap.putAll(ZCapplianceApplication.tmpData) ;
		// 初始化标题栏
		mAbTitleBar.setTitleText("评论详情");
		// Hidden with INVISIBLE, which keeps its space in the title bar.
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
		mBtnReply = findViewById(R.id.btn_reply);
		mBtnReply.setOnClickListener(this);
		mReplyContent = (EditText) findViewById(R.id.reply_content);
		// Off by default; the left button turns it back on before finishing, and the back key does
		// the same in the base class.
		isAnimation = false;
		mListView = (XListView) findViewById(R.id.comment_reply_listview);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		// Both pull gestures start disabled; update() turns load-more on only after a full page
		// arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setCloseInterpolator(new AccelerateInterpolator());
		mListView.setOpenInterpolator(new AccelerateInterpolator());

		// 初始化评论回复列表的适配器
		mAdapter = new CommentReplyListAdapter(this, mHandler);

		mListView.setAdapter(mAdapter);

		// 下拉刷新属性配置
		mListView.setPullRefreshEnable(false);
		mHeadView = LayoutInflater
				.from(getApplicationContext())
				.inflate(
						R.layout.activity_comment_detail_listview_headview_layout,
						null);

		TextView mReleaseTime = (TextView) mHeadView
				.findViewById(R.id.release_time);
		TextView mCommentTitle = (TextView) mHeadView
				.findViewById(R.id.comment_title);
		TextView mReleaseContent = (TextView) mHeadView
				.findViewById(R.id.release_content);
		mReleaseTime.setText(String.valueOf(dataMap.get("TopicTime")));
		mCommentTitle.setText(String.valueOf(dataMap.get("TopicTitle")));
		mReleaseContent.setText(String.valueOf(dataMap.get("TopicContent")));

		mListView.setAdapter(mAdapter);

		mListView.addHeaderView(mHeadView);

		// String.valueOf turns a missing TopicID into "null", and parseInt then throws
		// NumberFormatException, so tmpData must hold a numeric TopicID.
		loadDataFromServer(Integer.parseInt(String.valueOf(dataMap.get("TopicID"))));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Branches compare ids, so mLeftView and mBtnReply must have distinct ids to be told
		// apart.
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		} else if (id == mBtnReply.getId()) {
			// 提交评论
			if (mReplyContent.getText().toString().length() <= 0) {
				showToast("评论内容不能为空！");
			} else {
				// Only an empty field is rejected; text of spaces alone is sent as typed.
				submitReplyDataFromServer(Integer.parseInt(String
						.valueOf(dataMap.get("TopicID"))), mReplyContent.getText()
						.toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Reuses the normal load; the page fetched is whatever CurrentPageIndex the last full page
		// moved it to.
		loadDataFromServer(Integer.parseInt(String
				.valueOf(dataMap.get("TopicID"))));
	}

	/**
	 * Stops both XListView indicators; used when a load is skipped for lack of network.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 函数描述：从服务器上取得话题的回复列表
	 * 
	 */
	protected void loadDataFromServer(int TopicID) {
		// Without network no task is queued and the list keeps its current rows.
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			onLoad();
			return;
		}

		// 初始化AbTask
		AbThread mAbTaskThread = new AbThread();

		// 设置进度条控件
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在加载数据\n请稍后");
		loadingFragment.show(getSupportFragmentManager(),
				CommentDetailActivity.class.getSimpleName());

		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;
			// Captured when the listener is built, so update() chooses append or replace by the
			// page this call started with, although get() reads CurrentPageIndex again when it
			// runs.
			int requestedPage = CurrentPageIndex;

			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// 将请求到的数据实例化
				if ("1".equals(dataModel.getRet())) {
					// A success with no data leaves the rows and the load-more state unchanged,
					// but the adapter is still refreshed below.
					if (dataModel.getData() != null) {
						// 解析网络数据，包括分页信息
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel
								.getData();
						// 20 must match the page size requested in get(). A full page enables
						// load-more and moves CurrentPageIndex on. For example, page 1 with 20 rows
						// sets the index to 2, so the next request asks for page 2.
						if (dataList.size() < Constant.page_size) {
							// A short page ends paging: if page_size were 10 and 7 rows came back,
							// load-more turns off and CurrentPageIndex stays on the same page.
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							CurrentPageIndex++;
						}
						// Page 1 replaces the rows; later pages are appended.
						if (requestedPage > 1) {
							mAdapter.getDataList().addAll(dataList);
						} else {
							mAdapter.getDataList().clear();
							mAdapter.getDataList().addAll(dataList);
						}
					}

				} else {
					// Any ret other than "1" shows the server message and keeps the current rows.
					showToast(dataModel.getMsg());
				}

				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void get() {
				// 从网络获取和解析数据的方法
				String jsonStr = WebService.BBSGetReplyList(TopicID,
						CurrentPageIndex, Constant.page_size);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	// 列表项删除回调：msg.arg1 为要删除的回复在适配器中的位置
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int posistion = msg.arg1;
			// The id is read from the row map at that adapter position and parsed as an int; a
			// missing ReplyID throws NumberFormatException.
			int ReplyID = Integer.parseInt(String
					.valueOf(((Map<String, Object>) mAdapter.getItem(posistion))
							.get("ReplyID")));
			deleteDataFromServer(ReplyID);
		}
	};

	/**
	 * 函数描述：从服务器上删除指定的回复
	 * 
	 */
	protected void deleteDataFromServer(int ReplyID) {
		// Without network the deletion is dropped after the toast and no indicator is shown.
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}

		// 初始化AbTask
		AbThread mAbTaskThread = new AbThread();

		// 设置进度条控件
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		loadingFragment.show(getSupportFragmentManager(),
				CommentDetailActivity.class.getSimpleName());

		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// 将请求到的数据实例化
				if ("1".equals(dataModel.getRet())) {
					showToast(dataModel.getMsg());
					// On success the list reloads from page 1.
					CurrentPageIndex = 1;
					loadDataFromServer(Integer.parseInt(String
							.valueOf(dataMap.get("TopicID"))));
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// 从网络获取和解析数据的方法
				String jsonStr = WebService.BBSDeleteReply(ReplyID);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	/**
	 * 函数描述：将回复内容提交到服务器
	 * 
	 * @param TopicID
	 *            话题ID
	 * @param replyContent
	 *            回复内容
	 */
	protected void submitReplyDataFromServer(int TopicID, String replyContent) {

		// Same network guard as deletion; the typed text stays in the field for another try.
		if (!AbAppUtil.isNetworkAvailable(this)) {
			showToast("网络异常，请检查网络！");
			return;
		}

		// 初始化AbTask
		AbThread mAbTaskThread = new AbThread();

		// 设置进度条控件
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		loadingFragment.show(getSupportFragmentManager(),
				CommentDetailActivity.class.getSimpleName());

		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;

			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				// 将请求到的数据实例化
				if ("1".equals(dataModel.getRet())) {
					showToast(dataModel.getMsg());
					// Reset before the reload so that page 1 is requested and update() replaces
					// the rows instead of appending, which brings in the new reply.
					CurrentPageIndex = 1;
					loadDataFromServer(Integer.parseInt(String
							.valueOf(dataMap.get("TopicID"))));
				} else {
					showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				// 从网络获取和解析数据的方法
				String jsonStr = WebService.BBSSubmitReply(TopicID, replyContent);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
						.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

}
