/*
 * Shows the project search results for the keyword passed in the "keyword" extra as a
 * pull-to-refresh XListView, and lets each row be followed or unfollowed. loadDataFromServer runs
 * every fetch in an AbThread task: get() calls the web service and parses the JSON into a
 * BaseModel, and update() then merges the rows into the adapter's dataList and sets load-more. The
 * initial load, pull-to-refresh and load-more differ only in the operate code and the InfoID
 * anchor taken from the adapter. The adapter receives mHandler, and each message it posts starts
 * projectPointSubmit, which sends the follow change and then updates that row's InfoType.
 */
package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.adapter.ProjectAnalysisAdapter;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 项目研判 搜索结果列表页
 */
public class ProjectAnalysisSeachResultActivity extends BasicAbActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String TAG = "ProjectAnalysisSeachResultActivity";

    private XListView mListView;
    private ProjectAnalysisAdapter mAdapter;
    protected boolean isVisible;
    /**
     * Messages carry the row's adapter position in arg1 and the operate text in obj. That position
     * goes straight to mAdapter.getItem with no offset, unlike the list-click position in
     * onItemClick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int posistion = msg.arg1;
            String operate = String.valueOf(msg.obj);
            projectPointSubmit(posistion, operate);
        }
    };
    private String mKeyWord;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_analysis_search_result_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAbTitleBar.setTitleText("搜索结果");
        mKeyWord = getIntent().getStringExtra("keyword");
        mLeftView.setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.project_analysis_seach_listview);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setCloseInterpolator(new AccelerateInterpolator());
        mListView.setOpenInterpolator(new AccelerateInterpolator());
        // The "last refreshed" label starts out as the current time in the given format.
        mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
        mAdapter = new ProjectAnalysisAdapter(this, mHandler);
        mListView.setAdapter(mAdapter);
        loadDataFromServer(Constant.Operate_Current);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mLeftView.getId()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The click position counts one row ahead of the adapter's items, so it is reduced by one.
        // A tap on position 1 reads adapter item 0.
        Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position - 1);
        intent.setClass(ProjectAnalysisSeachResultActivity.this, ProjectAnalysisDetailActivity.class);
        // String.valueOf turns a missing InfoID into the text "null" rather than failing here.
        intent.putExtra("InfoID", String.valueOf(map.get("InfoID")));
        startActivity(intent);
        overridePendingTransition(R.anim.activity_global_open_enter, R.anim.activity_global_open_exit);
    }

    /**
     * 功能描述：在这里连接服务器获取数据 (operate(0:初始加载数据,1:加载更多,2:下拉刷新))
     */
    protected void loadDataFromServer(final int operate) {
        // 判断网络情况
        if (!AbAppUtil.isNetworkAvailable(this)) {
            showToast("网络异常，请检查网络！");
            // Stopping the refresh and load-more indicators keeps the list from staying in its
            // loading state when no request is sent.
            onLoad();
            return;
        }
        // 通过网络获取项目数据，并在获取完数后更新界面
        AbThread mAbTaskThread = new AbThread();
        final LoadingFragment loadingFragment = new LoadingFragment();
        // Only the first load shows the blocking dialog. Refresh and load-more rely on the list's
        // own indicators, which onLoad stops in update().
        if (operate == Constant.Operate_Current) {
            loadingFragment.setLoadMessage("正在加载中\n请稍后");
            loadingFragment.show(getSupportFragmentManager(), TAG);

        }
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {
            // Holds the parsed response from get() until update() reads it.
            BaseModel dataModel = null;

            @Override
            public void update() {
                // 更新数据
                ProjectAnalysisSeachResultActivity.this.onLoad();
                if (operate == Constant.Operate_Current) {
                    // dismissAllowingStateLoss lets the dialog close even if the activity's state
                    // has already been saved by the time the task finishes.
                    loadingFragment.dismissAllowingStateLoss();

                }
                // A ret of "1" counts as success. Any other value shows the server's message and
                // leaves the list and load-more as they were.
                if ("1".equals(dataModel.getRet())) {
                    // A successful response with no data changes neither the rows nor load-more.
                    if (dataModel.getData() != null) {
                        List<Map<String, Object>> lst = (List<Map<String, Object>>) dataModel.getData();
                        // Newer rows from a refresh (2) go on top, the others at the end.
                        mAdapter.dataList.addAll(operate == Constant.Operate_New ? 0 : mAdapter.dataList.size(), lst);
                        mAdapter.notifyDataSetChanged();
                        // The 20 must match the page size passed in get(). A shorter page of older
                        // rows means no more rows, so load-more is turned off. For example, 13 rows
                        // hides it and 20 rows keeps it. A refresh (2) brings newer rows only, so it
                        // leaves load-more as it is.
                        if (lst.size() < Constant.page_size && operate != Constant.Operate_New) {
                            mListView.setPullLoadEnable(false);
                        } else if (operate != Constant.Operate_New) {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                } else {
                    showToast(dataModel.getMsg());
                }
            }

            @Override
            public void get() {
                // The initial load sends anchor 0. Load-more sends the adapter's lastInfoId and
                // refresh sends its firstInfoId, so the server can page relative to the rows
                // already shown.
                int infoId = 0;

                if (operate == Constant.Operate_Before) {//加载更多
                    infoId = mAdapter.lastInfoId;
                } else if (operate == Constant.Operate_New) {//刷新
                    infoId = mAdapter.firstInfoId;
                }
                // The operate code goes to the server along with the keyword, anchor and page
                // size. This lets one call serve all three kinds of load.
                String jsonStr = WebService.ProjectPointGetSearchList(mKeyWord, infoId, Constant.page_size, operate);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
            }


        };

        mAbTaskThread.execute(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for rows newer than the first one shown. update() puts these rows
        // at the top.
        loadDataFromServer(Constant.Operate_New);

    }

    @Override
    public void onLoadMore() {
        // Load-more asks for rows older than the last one shown. update() appends these rows at
        // the end.
        loadDataFromServer(Constant.Operate_Before);
    }

    /**
     * Called at the start of every update() and on a network failure, so neither list indicator is
     * left running.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 功能描述：关注与取消关注
     */
    protected void projectPointSubmit(final int position, final String operate) {
        // 判断网络情况
        if (!AbAppUtil.isNetworkAvailable(this)) {
            showToast("网络异常，请检查网络！");
            return;
        }
        // 通过网络提交数据，并在提交完成后更新界面
        AbThread mAbTaskThread = new AbThread();
        final LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.setLoadMessage("正在提交数据\n请稍后");
        // Unlike the list loads, every follow change shows the blocking dialog until the reply
        // arrives.
        loadingFragment.show(getSupportFragmentManager(), TAG);
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {
            BaseModel dataModel = null;
            // The row map is looked up once, when the listener is built. update() later writes
            // InfoType into this same map and then refreshes the adapter.
            Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position);

            @Override
            public void update() {
                loadingFragment.dismissAllowingStateLoss();
                if ("1".equals(dataModel.getRet())) {
                    // Only the operate texts "关注" and "取消" change InfoType. Any other text leaves
                    // the row as it was, but the server's message is still shown.
                    if ("关注".equals(operate)) {
                        map.put("InfoType", "已关注");
                    } else if ("取消".equals(operate)) {
                        map.put("InfoType", "未关注");
                    }
                    mAdapter.notifyDataSetChanged();
                    showToast(dataModel.getMsg());
                } else {
                    showToast(dataModel.getMsg());
                }

            }

            @Override
            public void get() {
                // InfoID must hold an integer string, because Integer.parseInt turns it into the
                // int the web service call expects.
                String jsonStr = WebService.ProjectPointSubmit(Integer.parseInt(String.valueOf(map.get("InfoID"))), operate);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
            }

        };
        mAbTaskThread.execute(item);
    }

}
