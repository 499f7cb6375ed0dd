/*
 * Shows the "more" settings screen: three push-alert toggles, four rows that open other screens,
 * and an exit button. When the view is built, loadDataFromServer fetches the user's settings and
 * sets each toggle plus a Boolean tag that mirrors it. Every toggle change stores its new state in
 * that tag and calls PushSetting, which sends all three tags to the server and then reloads the
 * settings. Each request is an AbTaskItem whose get() fills a per-listener dataModel that update()
 * then reads, so update() depends on get() having run first. Confirming exit clears the login
 * flags, stops the push service, cancels notifications and returns to the login screen.
 */
package com.zennelio.appliance.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.ab.view.togglebutton.ToggleButton;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.activity.MoreAboutActivity;
import com.zennelio.appliance.activity.MoreSupportActivity;
import com.zennelio.appliance.activity.MoreUserInfoActivity;
import com.zennelio.appliance.activity.MoreVersionActivity;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;
import com.igexin.sdk.PushManager;

import java.util.Map;

public class MoreFragment extends BasicFragment implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Used as the fragment-manager tag when the exit confirmation dialog is shown.
     */
    private static final String TAG = " MoreFragment";

    private Context mContext;
    private LinearLayout versionLayout, myInfodLayout, supportLayout,
            aboutLayout;
    private ToggleButton mAlertNoticeBtn, mAlertRssBtn,
            mAlertEventBtn;
    /**
     * Set to the raw user-info reply string in loadDataFromServer's get().
     */
    private String userInfoJson;
    /**
     * True only when the server's "IsPayUser" value is exactly "是"; any other value, or a missing
     * key, makes it false.
     */
    private boolean IsPayUser;
    /**
     * Application-wide preferences; the exit path writes the login flags here.
     */
    private SharedPreferences mSharedPreferences;
    private Button exitBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = ZCapplianceApplication.getInstance()
                .getAbSharedPreferences();
        // The host must be an AbActivity, or this cast throws ClassCastException.
        mContext = (AbActivity) getActivity();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_more;
    }

    /**
     * Binds the layout's views and wires every listener before loadDataFromServer starts, so the
     * toggles already exist when its update() sets them.
     */
    @Override
    protected void initView(View rootView) {
        // 绑定布局和数据
        versionLayout = (LinearLayout) rootView
                .findViewById(R.id.more_gragment_version);
        myInfodLayout = (LinearLayout) rootView
                .findViewById(R.id.more_gragment_myinfo);
        supportLayout = (LinearLayout) rootView
                .findViewById(R.id.more_gragment_customer_support);
        aboutLayout = (LinearLayout) rootView
                .findViewById(R.id.more_gragment_about);

        // Alert
        mAlertNoticeBtn = (ToggleButton) rootView
                .findViewById(R.id.push_button1);
        mAlertRssBtn = (ToggleButton) rootView.findViewById(R.id.push_button2);
        mAlertEventBtn = (ToggleButton) rootView.findViewById(R.id.push_button3);
        // 退出
        exitBtn = (Button) rootView.findViewById(R.id.exit_btn);

        // onTouch always returns false, so these listeners never consume the touch and the toggles
        // still handle it themselves.
        mAlertNoticeBtn.setOnTouchListener(this);
        mAlertEventBtn.setOnTouchListener(this);
        mAlertRssBtn.setOnTouchListener(this);

        // The tag is written before PushSetting so its get() reads this new state rather than the
        // previous one.
        mAlertNoticeBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                mAlertNoticeBtn.setTag(on);
                PushSetting();
            }
        });

        mAlertRssBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                mAlertRssBtn.setTag(on);
                PushSetting();
            }
        });

        mAlertEventBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                mAlertEventBtn.setTag(on);
                PushSetting();
            }
        });

        versionLayout.setOnClickListener(this);
        myInfodLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // The exit button has its own listener instead of the shared onClick, which handles only
        // the four rows.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialogFragment warnDialog = new ConfirmDialogFragment();
                // Any message delivered to this handler counts as confirmation. The no-argument
                // Handler binds to the current thread's Looper, which is the UI thread here
                // because onClick runs there.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        warnDialog.dismissAllowingStateLoss();
                        // commit() writes the flag synchronously, so it is stored before gotoLogin
                        // finishes the activity.
                        mSharedPreferences.edit()
                                .putBoolean("is_login_system_key", false).commit();
                        // 退出当前账号,回到登录界面重新登录
                        gotoLogin();
                    }
                };
                Bundle bundle = new Bundle();
                bundle.putString("dialog_title", "退出当前账号");
                bundle.putString("dialog_confirm", "确认退出");
                bundle.putString("dialog_context", "您确认退出当前登录账号？");
                warnDialog.setArguments(bundle);
                // The dialog receives the handler that runs the logout steps above.
                warnDialog.setmHandler(handler);
                warnDialog.show(getFragmentManager(), TAG);
            }
        });
        loadDataFromServer();
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLogin() {
        // Stops the push service, clears a second login flag and cancels all of this app's
        // notifications, so nothing from the old session stays visible. Finishing the host
        // activity takes it off the back stack, so Back does not return to it.
        PushManager.getInstance().stopService(getActivity());
        mSharedPreferences.edit().putBoolean("on_login_key", false).commit();
        NotificationManager mNotificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Maps each row's id to the screen it opens. Only the four row layouts register this listener,
     * so each of their clicks matches exactly one case.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.more_gragment_version:
                intent = new Intent();
                intent.setClass(mContext,
                        MoreVersionActivity.class);
                break;
            case R.id.more_gragment_myinfo:
                intent = new Intent();
                intent.setClass(mContext,
                        MoreUserInfoActivity.class);
                break;
            case R.id.more_gragment_customer_support:
                intent = new Intent();
                intent.setClass(mContext,
                        MoreSupportActivity.class);
                break;
            case R.id.more_gragment_about:
                intent = new Intent();
                intent.setClass(mContext, MoreAboutActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_global_open_enter,
                R.anim.activity_global_open_exit);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 加载数据
     */
    protected void loadDataFromServer() {
        // 判断网络
        if (!AbAppUtil.isNetworkAvailable(getActivity())) {
            ((MainActivity) getActivity()).showToast("网络异常，请检查网络！");
            return;
        }
        AbThread mAbTaskThread = new AbThread();
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {

            // Written by get() and read by update(); each call to this method creates its own
            // listener and its own model.
            BaseModel dataModel = null;

            @Override
            public void update() {
                // Only ret "1" is handled. Any other code leaves the toggles, tags and IsPayUser
                // unchanged and shows no message.
                if ("1".equals(dataModel.getRet())) {// 如果请求成功

                    if (dataModel.getData() != null) {
                        Map<String, Object> dataMap = (Map<String, Object>) dataModel
                                .getData();
                        // IsAlertNotice 公告提醒
                        if ("true".equals(String.valueOf(dataMap
                                .get("IsAlertNotice")))) {
                            mAlertNoticeBtn.setToggleOn();
                            mAlertNoticeBtn.setTag(true);
                        } else {
                            mAlertNoticeBtn.setToggleOff();
                            mAlertNoticeBtn.setTag(false);
                        }
                        // IsAlertRss RSS提醒
                        if ("true".equals(String.valueOf(dataMap
                                .get("IsAlertRss")))) {
                            mAlertRssBtn.setToggleOn();
                            mAlertRssBtn.setTag(true);
                        } else {
                            mAlertRssBtn.setToggleOff();
                            mAlertRssBtn.setTag(false);
                        }
                        // IsAlertEvent 事件提醒
                        if ("true".equals(String.valueOf(dataMap
                                .get("IsAlertEvent")))) {
                            mAlertEventBtn.setToggleOn();
                            mAlertEventBtn.setTag(true);
                        } else {
                            mAlertEventBtn.setToggleOff();
                            mAlertEventBtn.setTag(false);
                        }
                        // IsPayUser 是否付费用户
                        if ("是".equals(String.valueOf(dataMap.get("IsPayUser")))) {
                            IsPayUser = true;
                        } else {
                            IsPayUser = false;
                        }

                    } else {
                        // With no data, the tags are still set to false so a later PushSetting sends
                        // them as off. The toggles' visible state is not changed here.
                        mAlertNoticeBtn.setTag(false);
                        mAlertRssBtn.setTag(false);
                        mAlertEventBtn.setTag(false);
                    }

                }
            }

            @Override
            public void get() {
                String jsonStr = WebService.UserInfoGet();
                userInfoJson = jsonStr;
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
                        .toString()));
            }
        };
        mAbTaskThread.execute(item);
    }

    /**
     * 推送设置
     */
    protected void PushSetting() {
        // 判断网络
        if (!AbAppUtil.isNetworkAvailable(getActivity())) {
            ((MainActivity) getActivity()).showToast("网络异常，请检查网络！");
            return;
        }
        AbThread mAbTaskThread = new AbThread();
        AbTaskItem item = new AbTaskItem();
        item.listener = new AbTaskListener() {

            BaseModel dataModel = null;

            @Override
            public void update() {

                // The reload runs before the result is checked and happens on every reply. If the
                // server did not accept the change, the toggles are reset to the server's values.
                MoreFragment.this.loadDataFromServer();
                // 操作失败
                if ("-1".equals(dataModel.getRet())) {
                    ((MainActivity) getActivity()).showToast(dataModel
                            .getMsg());
                }

            }

            @Override
            public void get() {

                // The tags are set by the toggle callbacks and by loadDataFromServer's update();
                // a tag still unset (the settings not loaded) is sent as off, as its toggle shows.
                // The request sends all three flags together, not only the one that changed.
                boolean IsAlertNotice = Boolean.TRUE.equals(mAlertNoticeBtn.getTag());
                boolean IsAlertRss = Boolean.TRUE.equals(mAlertRssBtn.getTag());
                boolean IsAlertEvent = Boolean.TRUE.equals(mAlertEventBtn.getTag());
                String jsonStr = WebService.PushSetting(IsAlertNotice,
                        IsAlertRss, IsAlertEvent);
                dataModel = new BaseModel(CommonJSONParser.parse(jsonStr
                        .toString()));

            }
        };
        mAbTaskThread.execute(item);
    }
}
