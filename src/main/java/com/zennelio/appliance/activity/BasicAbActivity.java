/*
 * Base screen for the activities that extend it. onCreate inflates a shared frame, styles the
 * title bar and adds the left and right title views. It then inflates the subclass layout from
 * getContentViewId into the content container and passes it to initView. Subclasses switch between
 * their content and the failed, no-data and time-out panels with setContentLayByLoadState, and
 * react to taps on those panels by overriding the three click hooks. checkNetWork hides the
 * content at once and toggles the network panel through fatherHandle, while a registered broadcast
 * closes the screen without animation and pause and resume are reported to the application object.
 */
package com.zennelio.appliance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.ZCapplianceApplication;

/**
 * 基础Activity：统一的标题栏、网络异常及加载状态布局
 */
public abstract class BasicAbActivity extends AbActivity {
	protected AbTitleBar mAbTitleBar; // 标题栏对象

	/**
	 * Created in onCreate but never shown by code in this class; the subclass below builds its own
	 * LoadingFragment for each request.
	 */
	protected LoadingFragment mLoadingFragment; 

	/**
	 * Subclass content inflated in onCreate; it is null until then, which is why onResume checks
	 * it before use.
	 */
	private View mRootView;

	/**
	 * Network-failure panel; only changeNetConnectState changes its visibility, and a tap on it
	 * opens the system settings.
	 */
	private LinearLayout mNetFiledLay;

	/**
	 * Container of the failed, no-data and time-out buttons; it is visible only in the FAILED,
	 * NOVALUE and OUTTIME states.
	 */
	private LinearLayout mContentFiledLay;

	/**
	 * Shown only by LOADING_SUNCCESS and hidden by every other state.
	 */
	private LinearLayout mContentLay;

	/**
	 * setContentLayByLoadState only ever hides this loading view and never makes it visible.
	 */
	private LinearLayout mContentLoadingBtn;
	private LinearLayout mContentLoadFailedBtn;
	private LinearLayout mContentNoValueBtn;
	private LinearLayout mContentOutTimeBtn;

	/** 控件点击事件监听器 */
	private OnViewClickListener mClickListener;

	/** 新增标题栏左邊布局元素 */
	protected View mLeftView;
	/** 新增标题栏右邊布局元素 */
	protected View mRightView;

	/**
	 * Read by finish: true plays the custom close transition, false applies no override. The back
	 * key sets it true and the finish-all broadcast sets it false.
	 */
	protected boolean isAnimation = true;

	// 定义加载数据状态的静态变量
	public static final int LOADING_SUNCCESS = 1;
	/**
	 * These are the values setContentLayByLoadState accepts; any other value matches no case and
	 * leaves every view as it was.
	 */
	public static final int LOADING_GOING = 2;
	public static final int LOADING_FAILED = 3;
	public static final int LOADING_NOVALUE = 4;
	public static final int LOADING_OUTTIME = 5;
	
	/**
	 * Set true by LOADING_SUNCCESS and false by FAILED, NOVALUE and OUTTIME, while LOADING_GOING
	 * leaves it unchanged.
	 */
	protected boolean isLoadSuccess = false;

	/** 加载子布局，并计算其各个控件 **/
	protected abstract int getContentViewId();

	/**
	 * Hook called once from onCreate with the inflated subclass layout, after the title bar and
	 * panels are set up and before the finish receiver is registered.
	 */
	protected void initView(View content) {

	}
	private TextView mNoValueText;
	
	/**
	 * Cast once in onCreate; onPause and onResume depend on it being set by then.
	 */
	private ZCapplianceApplication app ;

	/**
	 * 加载内容失败按钮点击后执行的操作;
	 */
	protected void contentLoadFiledBtnClick() {
	}

	/**
	 * 无数据按钮点击后执行的操作;
	 */
	protected void contentNoValueBtnClick() {
	}

	/**
	 * 加载内容超时按钮点击后执行的操作;
	 */
	protected void contentOutTimeBtnClick() {
	}

	/**
	 * 
	 * 描述：这个是用来多个点击处理事件在一个方法里区分的，在onCreate方法里实例化这个变量，然后分别设置监听事件即可
	 * 
	 */
	private class OnViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id; only the four views that onCreate gives this listener can
			// reach it.
			switch (v.getId()) {
			case R.id.net_failed_lay:
				// 网络异常时，跳转到网络设置界面
				openConnectedManage(BasicAbActivity.this);
				break;
			case R.id.content_load_failed:
				// 加载数据异常
				contentLoadFiledBtnClick();
				break;
			case R.id.content_no_value:
				// 无相应数据
				contentNoValueBtnClick();
				break;
			case R.id.content_out_time:
				// 数据加载超时
				contentOutTimeBtnClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called from fatherHandle, so the panel changes when the posted message is handled, not
	 * inside checkNetWork itself.
	 */
	protected void changeNetConnectState(boolean isNetWork) {
		if (!isNetWork)
			mNetFiledLay.setVisibility(View.VISIBLE);
		else
			mNetFiledLay.setVisibility(View.GONE);
	}

	public static final int CHECK_NET_WORK = 0x1000001;
	/**
	 * The no-looper constructor binds to the looper of the thread that creates the activity, the
	 * main thread, so the callback runs there.
	 */
	Handler fatherHandle = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NET_WORK:
				// Unboxing cast: a non-Boolean obj throws ClassCastException and a null one throws
				// NullPointerException.
				boolean flag = (Boolean) msg.obj;
				changeNetConnectState(flag);
				break;
			}
			return false;
		}
	});

	/**
	 * 方法描述：检查网络连接状态
	 * 
	 * @param context
	 * @return 是否有网络连接
	 * 
	 */
	protected boolean checkNetWork(final Context context) {
		boolean isConnect = AbAppUtil.isNetworkAvailable(this);
		Message msg = new Message();
		msg.what = CHECK_NET_WORK;
		msg.obj = isConnect;
		// The panel toggles later through fatherHandle, but the content visibility below changes
		// at once; INVISIBLE keeps the content's space, so the layout does not reflow.
		fatherHandle.sendMessage(msg);
		// 如果没有网络的情况下，隐藏主界面内容，显示网络错误视图。
		if (!isConnect)
			mRootView.setVisibility(View.INVISIBLE);
		else
			mRootView.setVisibility(View.VISIBLE);
		return isConnect;
	}

	/**
	 * 
	 * 描述：打开网络设置界面
	 * 
	 */
	public void openConnectedManage(Context context) {
		// Opens the general system settings screen, not a network-specific page.
		context.startActivity(new Intent(
				android.provider.Settings.ACTION_SETTINGS));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the application class to be ZCapplianceApplication; any other class
		// throws ClassCastException here.
		if(app==null)
			app = (ZCapplianceApplication) getApplication();
		
		LayoutInflater inflater = LayoutInflater.from(this);

		// Every findViewById call below looks up views of this shared frame, so it must be set
		// before them.
		setAbContentView(R.layout.basic_fragment_view);
		mLoadingFragment = new LoadingFragment();

		mAbTitleBar = getTitleBar();
		// Height and title text size come from integer resources read as dp and converted to
		// pixels.
		mAbTitleBar.getLayoutParams().height = AbViewUtil.dip2px(this,
				getResources().getInteger(R.integer.top_bar_height));
		mAbTitleBar.setBackgroundResource(R.drawable.top_bar_bg);
		Drawable drawable = getResources().getDrawable(R.drawable.logo_topbar);
		// setCompoundDrawables draws with the bounds it is given, so without setBounds the logo
		// would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mAbTitleBar.getTitleTextButton().setCompoundDrawables(drawable, null,
				null, null);
		mAbTitleBar.getTitleTextButton()
				.getPaint()
				.setTextSize(
						AbViewUtil.dip2px(this,
								getResources().getInteger(
										R.integer.top_bar_title_text_size)));

		// 标题栏左右按钮对象
		mRightView = LayoutInflater.from(this).inflate(
				R.layout.titlebar_right_edit_layout, null);
		mLeftView = LayoutInflater.from(this).inflate(
				R.layout.titlebar_left_view_layout, null);

		mAbTitleBar.addRightView(mRightView);
		mAbTitleBar.addLeftView(mLeftView);

		// Same id as mContentLay, so the subclass content sits inside the view that
		// setContentLayByLoadState shows and hides.
		LinearLayout frgmentContainer = (LinearLayout) findViewById(R.id.content_layout);

		// 初始化网络异常的布局
		mNetFiledLay = (LinearLayout) findViewById(R.id.net_failed_lay);
		mContentFiledLay = (LinearLayout) findViewById(R.id.content_failed_lay);
		mContentLay = (LinearLayout) findViewById(R.id.content_layout);

		mContentLoadFailedBtn = (LinearLayout) findViewById(R.id.content_load_failed);
		mContentNoValueBtn = (LinearLayout) findViewById(R.id.content_no_value);
		mNoValueText = (TextView) findViewById(R.id.loading_novalue);
		mContentLoadingBtn = (LinearLayout) findViewById(R.id.content_loading);
		mContentOutTimeBtn = (LinearLayout) findViewById(R.id.content_out_time);

		// 设置点击事件监听器
		mClickListener = new OnViewClickListener();
		mNetFiledLay.setOnClickListener(mClickListener);
		mContentLoadFailedBtn.setOnClickListener(mClickListener);
		mContentNoValueBtn.setOnClickListener(mClickListener);
		mContentOutTimeBtn.setOnClickListener(mClickListener);

		// 添加View
		mRootView = inflater.inflate(getContentViewId(), null);
		// Inflated with a null parent, so the layout's own root params are dropped and replaced
		// here by fill-parent in both directions.
		frgmentContainer.addView(mRootView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// 初始化子布局控件
		initView(mRootView);

		// 注册广播监听器
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action that reaches the receiver closes the screen, so one send
		// closes each registered instance.
		filter.addAction("broadcast_finish_all_activity_action");
		// Paired with unregisterReceiver in onDestroy. Moving either one breaks the pairing. Only
		// senders holding the app's signature permission (the app itself) reach it.
		registerReceiver(mFinishReceiver, filter,
				"com.zennelio.appliance.permission.APP_BROADCAST", null);
	}

	/**
	 * 方法描述：根据加载状态设置布局
	 */
	protected void setContentLayByLoadState(int state) {
		// Only the views named in a case change. LOADING_SUNCCESS leaves the individual buttons as
		// they were, since the container holding them is hidden.
		switch (state) {
		case LOADING_SUNCCESS:
			isLoadSuccess = true;
			mContentLay.setVisibility(View.VISIBLE);
			mContentFiledLay.setVisibility(View.GONE);
			break;
		// Hides content, panel and every button, so the area stays blank while a request runs.
		case LOADING_GOING:
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.GONE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.GONE);

			mContentNoValueBtn.setVisibility(View.GONE);
			mContentOutTimeBtn.setVisibility(View.GONE);
			break;
		// Each failure state shows the panel with exactly one button, and a tap on it reaches the
		// matching click hook.
		case LOADING_FAILED:
			isLoadSuccess = false;
			mContentLay.setVisibility(View.GONE);
			mContentFiledLay.setVisibility(View.VISIBLE);
			mContentLoadingBtn.setVisibility(View.GONE);
			mContentLoadFailedBtn.setVisibility(View.VISIBLE);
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
		}
	}

	/**
	 * The transition is overridden after super.finish(); when isAnimation is false no override is
	 * applied.
	 */
	@Override
	public void finish() {
		super.finish();
		if (isAnimation == true)
			overridePendingTransition(R.anim.activity_global_close_enter,
					R.anim.activity_global_close_exit);
	}

	/**
	 * Field initializers run before onCreate, so the receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_finish_all_activity_action"
					.equals(action)) {
				// Animation is switched off first so that finish closes without the custom
				// transition.
				isAnimation = false;
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on onCreate having reached the registration.
		unregisterReceiver(mFinishReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes with the custom transition; returning false reports the key
		// event as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isAnimation = true;
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Pairs with appAppear in onResume, so each pause and resume of a subclass screen is
		// reported to the one application object.
		app.appDisappear();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		app.appAppear();
		// Rechecks only while the content is hidden, e.g. after an earlier checkNetWork found no
		// network; the null check covers a resume before mRootView exists.
		if (mRootView != null && mRootView.getVisibility() != View.VISIBLE) checkNetWork(this);
	}

}
