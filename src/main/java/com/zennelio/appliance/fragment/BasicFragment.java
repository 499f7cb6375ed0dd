/*
 * Serves as the abstract base for content fragments, placing the subclass layout from
 * getContentViewId inside a shared frame that also holds a no-network bar and failure panels for
 * no data, timeout and load failure. onCreateView inflates the frame only once; later calls detach
 * and return the same view, and initView runs only on that first inflation. checkNetWork reads the
 * connection state, hides or shows the content view at once, and posts a CHECK_NET_WORK message
 * that fatherHandle turns into a change of the network bar. setContentLayByLoadState switches
 * between content and failure panels; clicks on those panels reach overridable hooks, and a click
 * on the network bar opens the system settings. setUserVisibleHint keeps isVisible current and
 * calls onVisible, which calls lazyLoad, or onInvisible.
 */
package com.zennelio.appliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;

public abstract class BasicFragment extends Fragment {
    /**
     * The values 1 to 5 below are the states accepted by setContentLayByLoadState; any other value
     * changes nothing there.
     */
    public final static int LOADING_SUNCCESS = 1;
    public final static int LOADING_GOING = 2;
    public final static int LOADING_FAILED = 3;
    public final static int LOADING_NOVALUE = 4;
    public final static int LOADING_OUTTIME = 5;

    /**
     * Set true only by LOADING_SUNCCESS and false by the no-data, timeout and failure states;
     * LOADING_GOING leaves it as it was.
     */
    protected boolean isLoadSuccess = false;

    /**
     * Used as the what code of messages that checkNetWork posts to fatherHandle.
     */
    public final static int CHECK_NET_WORK = 0x1000001;
    protected LoadingFragment mloadingDialog = new LoadingFragment();

    private View mRootView;//内容的view
    private View mBasicView;    //整个fragement 的根view
    //无网络状态显示的view
    private LinearLayout mNetFiledLay;
    private LinearLayout mContentLay, mContentFiledLay, mContentLoadFailedBtn, mContentNoValueBtn, mContentOutTimeBtn, mContentLoadingBtn;
    private TextView mNoValueText;

    private OnViewClickListener mClickListener;

    /**
     * isPrepared becomes true once the views exist, and isVisible follows the user-visible hint,
     * so subclasses can check both in lazyLoad, which may run before onCreateView.
     */
    protected boolean isPrepared;
    protected boolean isVisible;

    /**
     * Created with the Handler(Callback) constructor at field initialization, so it is bound to
     * the looper of the thread that constructs the fragment, and changeNetConnectState runs on
     * that thread.
     */
    Handler fatherHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_NET_WORK:

                    // obj carries the boxed Boolean that checkNetWork stores.
                    boolean isconnect = (boolean) msg.obj;
                    changeNetConnectState(isconnect);
                    break;
            }
            // Returning false lets Handler.handleMessage run after the callback as well.
            return false;
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second call, such as after the view was destroyed and rebuilt, the cached view is
        // detached from its old parent so it can be attached again; views and their state are kept
        // and initView is not called again.
        if (mBasicView != null) {
            //如果存在 移除旧的 换新的。
            ViewGroup parent = (ViewGroup) mBasicView.getParent();
            if (parent != null) {
                parent.removeView(mBasicView);
            }
            isPrepared = true;

        } else {
            //创建可视化界面
            mBasicView = inflater.inflate(R.layout.basic_fragment_view, null);

            // frgmentContainer and mContentLay below come from the same id, so the view that hosts
            // the subclass content is also the one whose visibility the load state switches.
            LinearLayout frgmentContainer = (LinearLayout) mBasicView.findViewById(R.id.content_layout);
            mNetFiledLay = (LinearLayout) mBasicView.findViewById(R.id.net_failed_lay);
            mContentFiledLay = (LinearLayout) mBasicView.findViewById(R.id.content_failed_lay);
            mContentLay = (LinearLayout) mBasicView.findViewById(R.id.content_layout);
            mContentLoadFailedBtn = (LinearLayout) mBasicView.findViewById(R.id.content_load_failed);
            mContentNoValueBtn = (LinearLayout) mBasicView.findViewById(R.id.content_no_value);
            mNoValueText = (TextView) mBasicView.findViewById(R.id.loading_novalue);
            mContentLoadingBtn = (LinearLayout) mBasicView.findViewById(R.id.content_loading);
            mContentOutTimeBtn = (LinearLayout) mBasicView.findViewById(R.id.content_out_time);

            mClickListener = new OnViewClickListener();
            mNetFiledLay.setOnClickListener(mClickListener);
            mContentLoadFailedBtn.setOnClickListener(mClickListener);
            mContentNoValueBtn.setOnClickListener(mClickListener);
            mContentOutTimeBtn.setOnClickListener(mClickListener);


            mRootView = inflater.inflate(getContentViewId(), null);
            // The subclass layout is added to fill the container in both directions.
            frgmentContainer.addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // isPrepared is set before initView, so subclass setup there already sees the fragment
            // as prepared.
            isPrepared = true;
            initView(mRootView);


        }
        return mBasicView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    protected abstract int getContentViewId();

    public interface Callbacks {
        void onCallback(String type);
    }


    /**
     * 给子类用于实现 具体业务逻辑界面的初始化
     *
     * @param rootView 根布局对象
     */
    protected void initView(View rootView) {

    }

    /**
     * 点击加载按钮，响应的事件
     */
    protected void contentLoadFiledBtnClick() {
    }

    /**
     * 加载无数据，点击按钮响应的事件
     */
    protected void contentNoValueBtnClick() {
    }

    /**
     * 加载应答超时，点击按钮响应的事件
     */
    protected void contentOutTimeBtnClick() {
    }

    /**
     * 导航界面的右侧按钮响应
     */
    public void onBarRightBtnClick(View rigthView) {

    }


    //改变网络状态的界面：无网络时显示网络状态布局，有网络时隐藏
    protected void changeNetConnectState(boolean isNetWork) {
        if (!isNetWork) {
            mNetFiledLay.setVisibility(View.VISIBLE);
        } else {
            mNetFiledLay.setVisibility(View.GONE);

        }
    }

    /**
     * @return 网络的连接情况
     */
    protected boolean checkNetWork(Context context) {

        // The result comes from AbAppUtil.isNetworkAvailable using the hosting activity.
        boolean isConnect = AbAppUtil.isNetworkAvailable(getActivity());
        Message msg = new Message();
        msg.what = CHECK_NET_WORK;
        msg.obj = isConnect;
        // sendMessage only queues the update, so the network bar changes on a later pass of the
        // handler's looper, while the content visibility below changes right away.
        fatherHandle.sendMessage(msg);
        if (!isConnect) {
            // INVISIBLE keeps the content's layout space while hiding it.
            mRootView.setVisibility(View.INVISIBLE);

        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
        return isConnect;
    }

    //弹出网络设置页面,等待网络的恢复
    public void openConnectedManage(Context mContext) {


        // Settings.ACTION_SETTINGS opens the general system settings screen, not a specific
        // network page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        mContext.startActivity(intent);
    }

    /**
     * 根据界面加载状态情况，
     * 设置显示隐藏对应的布局
     *
     * @param loadingState LOADING_SUNCCESS      加载成功
     *                     LOADING_GOING
     *                     LOADING_FAILED		加载失败
     *                     LOADING_NOVALUE		无数据
     *                     LOADING_OUTTIME		加载超时
     */
    protected void setContentLayByLoadState(int loadingState) {
        // LOADING_SUNCCESS only shows the content and hides the failure container, leaving the
        // individual panels inside it as they were; the next failure state sets each panel again.
        switch (loadingState) {
            case LOADING_SUNCCESS:
                isLoadSuccess = true;
                mContentLay.setVisibility(View.VISIBLE);
                mContentFiledLay.setVisibility(View.GONE);
                break;
            case LOADING_GOING:
                // All of these views are hidden, including the content itself, so nothing from
                // this frame shows while loading.
                mContentLay.setVisibility(View.GONE);
                mContentFiledLay.setVisibility(View.GONE);
                mContentLoadingBtn.setVisibility(View.GONE);
                mContentLoadFailedBtn.setVisibility(View.GONE);
                mContentNoValueBtn.setVisibility(View.GONE);
                mContentOutTimeBtn.setVisibility(View.GONE);
                break;
            case LOADING_NOVALUE:
                isLoadSuccess = false;
                mContentLay.setVisibility(View.GONE);
                mContentFiledLay.setVisibility(View.VISIBLE);
                mContentLoadingBtn.setVisibility(View.GONE);
                mContentLoadFailedBtn.setVisibility(View.GONE);
                mContentNoValueBtn.setVisibility(View.VISIBLE);
                mContentOutTimeBtn.setVisibility(View.GONE);
                break;
            case LOADING_OUTTIME:
                isLoadSuccess = false;
                mContentLay.setVisibility(View.GONE);
                mContentFiledLay.setVisibility(View.VISIBLE);
                mContentLoadingBtn.setVisibility(View.GONE);
                mContentLoadFailedBtn.setVisibility(View.GONE);
                mContentNoValueBtn.setVisibility(View.GONE);
                mContentOutTimeBtn.setVisibility(View.VISIBLE);
                break;
            case LOADING_FAILED:
                isLoadSuccess = false;
                mContentLay.setVisibility(View.GONE);
                mContentFiledLay.setVisibility(View.VISIBLE);
                mContentLoadingBtn.setVisibility(View.GONE);
                mContentLoadFailedBtn.setVisibility(View.VISIBLE);
                mContentNoValueBtn.setVisibility(View.GONE);
                mContentOutTimeBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 控件点击事件处理器
     *
     */
    private class OnViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the network bar and the three retry panels have this listener attached; any
            // other id falls through to default and does nothing.
            switch (v.getId()) {
                case R.id.net_failed_lay: {

                    openConnectedManage(getActivity());
                    break;
                }
                case R.id.content_load_failed: {
                    contentLoadFiledBtnClick();
                    break;
                }
                case R.id.content_no_value: {
                    contentNoValueBtnClick();
                    break;
                }
                case R.id.content_out_time: {
                    contentOutTimeBtnClick();
                    break;
                }
                default:
                    break;
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After super, getUserVisibleHint returns the value just passed in, so each call runs
        // exactly one of onVisible or onInvisible.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }


    //可见的时候
    protected void onVisible() {
        //lazy load
        //在继承的类中实现该方法
        lazyLoad();
    }

    /**
     * Does nothing here; subclasses override it to load data when onVisible runs.
     */
    protected void lazyLoad() {
    }

    //不可见的时候
    protected void onInvisible() {

    }

}
