/*
 * Shows a pull-to-refresh list of project items fetched page by page, and lets the user follow or
 * unfollow each one. The first load shows a blocking loading dialog. A pull-down asks for rows
 * relative to the adapter's firstInfoId and puts them at the top, and a pull-up asks relative to
 * lastInfoId and adds them at the end. The adapter sends follow or unfollow requests to mHandler
 * as messages carrying the row position and the operation text. projectPointSubmit sends each
 * request and, on success, updates that row's InfoType in place. Tapping a row opens its detail
 * screen, and the bar's right button opens search.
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
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;
import com.zennelio.appliance.activity.ProjectAnalysisSeachActivity;
import com.zennelio.appliance.adapter.ProjectAnalysisAdapter;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;
import com.example.afinal4listview.XListView;

import java.util.List;
import java.util.Map;

public class ProjectAnalysisFragment extends BasicFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "ProjectAnalysisFragment";

    private XListView mListView;
    private ProjectAnalysisAdapter mAdapter;
    private AbActivity mAbActivity;
    /**
     * Created when the fragment is constructed and handed to the adapter. Each message carries the
     * adapter position in arg1 and the operation text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int posistion = msg.arg1;
            String operate = String.valueOf(msg.obj);
            projectPointSubmit(posistion, operate);
        }
    };
    /**
     * Mirrors getUserVisibleHint() each time the hint changes.
     */
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbActivity = (AbActivity) getActivity();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_project_analysis_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        // 绑定布局
        mListView = (XListView) rootView
                .findViewById(R.id.project_analysis_listview);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a first page arrives and shows whether a full page came back.
        mListView.setPullLoadEnable(false);
        mListView
                .setCloseInterpolator(new AccelerateInterpolator());
        mListView
                .setOpenInterpolator(new AccelerateInterpolator());
        // Sets the header's refresh-time label to the current time in that format.
        mListView.setRefreshTime(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
        // 使用自定义的Adapter
        mAdapter = new ProjectAnalysisAdapter(mAbActivity, mHandler);
        // 设置Adapter
        mListView.setAdapter(mAdapter);
        // The first load uses Operate_Current, which shows the loading dialog and sends infoId 0.
        loadDataFromServer(Constant.Operate_Current);

    }

    /**
     * The position passed here is one past the adapter index. The first data row arrives as 1 and
     * reads adapter item 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // A missing InfoID is sent as the text "null".
        intent.putExtra("InfoID", String.valueOf(((Map<String, Object>) mAdapter
                .getItem(position - 1)).get("InfoID")));
        intent.setClass(mAbActivity,
                ProjectAnalysisDetailActivity.class);
        startActivity(intent);
        mAbActivity.overridePendingTransition(
                R.anim.activity_global_open_enter,
                R.anim.activity_global_open_exit);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        loadDataFromServer(Constant.Operate_New);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        loadDataFromServer(Constant.Operate_Before);
    }

    /**
     * Called after every result and after a failed network check, so the header and footer
     * indicators never keep spinning.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * 记录该界面当前是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onBarRightBtnClick(View rigthView) {
        super.onBarRightBtnClick(rigthView);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProjectAnalysisSeachActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_global_open_enter,
                R.anim.activity_global_open_exit);
    }

    /**
     * 加载数据
     *
     * @param operate 0 首次加载, 1 加载更多, 2 刷新
     */
    protected void loadDataFromServer(final int operate) {
        // 判断网络
        if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
            mAbActivity.showToast("网络异常，请检查网络！");
            onLoad();
            return;
        }
        final AbThread mAbTaskThread = new AbThread();
        final LoadingFragment loadingFragment = new LoadingFragment();
        // 第一次加载显示进度条
        if (operate == Constant.Operate_Current) {
            loadingFragment.setLoadMessage("正在加载中\n请稍后");
            loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
        }
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {

            BaseModel dataModel = null;

            @Override
            public void update() {
                onLoad();
                // Dismissed under the same condition it was shown, so pulls never touch a dialog
                // they did not open.
                if (operate == Constant.Operate_Current) {
                    loadingFragment.dismissAllowingStateLoss();
                }

                if ("1".equals(dataModel.getRet())) {// 如果请求成功

                    if (dataModel.getData() != null) {
                        List<Map<String, Object>> lst = (List<Map<String, Object>>) dataModel
                                .getData();
                        // Newer rows from a refresh go on top, the others at the end. Nothing is
                        // cleared first.
                        mAdapter.dataList.addAll(operate == Constant.Operate_New ? 0 : mAdapter.dataList.size(), lst);
                        mAdapter.notifyDataSetChanged();

                        // 不足一页时关闭加载更多; a refresh's newer rows leave it as it was.
                        if (lst.size() < Constant.page_size && operate != Constant.Operate_New) {
                            mListView.setPullLoadEnable(false);
                        } else if (operate != Constant.Operate_New) {
                            mListView.setPullLoadEnable(true);
                        }
                    }

                } else {
                    // Any code other than "1" shows the server's message and leaves the list
                    // unchanged.
                    mAbActivity.showToast(dataModel.getMsg());
                }
            }

            @Override
            public void get() {
                // The first load sends infoId 0; load-more anchors on lastInfoId and refresh on
                // firstInfoId.
                int infoId = 0;
                if (operate == Constant.Operate_Before) {
                    infoId = mAdapter.lastInfoId;
                } else if (operate == Constant.Operate_New) {
                    infoId = mAdapter.firstInfoId;
                }
                String jsonStr = WebService.ProjectPointGetList(infoId, Constant.page_size,
                        operate);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
                        .toString()));
            }
        };
        mAbTaskThread.execute(item);
    }

    /**
     * 项目关注或取消关注提交
     *
     * @param position 列表中的位置
     * @param operate  操作(关注/取消)
     */
    protected void projectPointSubmit(final int position,
                                      final String operate) {
        // 判断网络
        if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
            mAbActivity.showToast("网络异常，请检查网络！");
            return;
        }
        final AbThread mAbTaskThread = new AbThread();
        final LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.setLoadMessage("正在提交数据\n请稍后");
        loadingFragment.show(mAbActivity.getSupportFragmentManager(), TAG);
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {

            BaseModel dataModel = null;
            // The row's map is captured when the listener is built, so update() changes that same
            // map object even if the list shifts while the request runs.
            Map<String, Object> map = (Map<String, Object>) mAdapter
                    .getItem(position);

            @Override
            public void update() {

                loadingFragment.dismissAllowingStateLoss();
                if ("1".equals(dataModel.getRet())) {// 如果请求成功
                    // "关注" marks the row "已关注" and "取消" marks it "未关注". Any other operation leaves
                    // InfoType as it is, but the list is still refreshed and the message shown.
                    if ("关注".equals(operate)) {
                        map.put("InfoType", "已关注");
                    } else if ("取消"
                            .equals(operate)) {
                        map.put("InfoType", "未关注");
                    }
                    mAdapter.notifyDataSetChanged();
                    mAbActivity.showToast(dataModel.getMsg());

                } else {
                    mAbActivity.showToast(dataModel.getMsg());
                }
            }

            @Override
            public void get() {
                // Integer.parseInt throws NumberFormatException when InfoID is missing, since it
                // becomes "null", or is not numeric.
                String jsonStr = WebService.ProjectPointSubmit(Integer
                        .parseInt(String.valueOf(map.get("InfoID"))), operate);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
                        .toString()));
            }
        };
        mAbTaskThread.execute(item);
    }
}
