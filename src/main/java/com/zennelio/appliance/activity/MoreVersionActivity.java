/*
 * Shows the installed version name and, when the confirm button is pressed, asks the server
 * whether a newer one exists. checkVersionWithService shows a loading dialog and queues a task
 * whose get sends the current version name to WebService.CheckVersion. The task's update either
 * toasts that the app is current or posts the result to a Handler. That Handler opens a
 * ConfirmDialogFragment, and the Handler given to the dialog starts DownloadService with the
 * download URL and a target apk path unless that service is already running. The confirm dialog
 * and the task queue are created in onCreate and shared by these callbacks.
 */
package com.zennelio.appliance.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.ConfirmDialogFragment;
import com.zennelio.appliance.fragment.LoadingFragment;
import com.zennelio.appliance.global.Constant;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.service.DownloadService;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.webservice.WebService;

import java.io.File;
import java.util.List;

/**
 * 升级版本信息
 *
 */

public class MoreVersionActivity extends BasicAbActivity implements
		View.OnClickListener {

	private static final String TAG = "MoreVersionActivity";

	private TextView mVersionText;

	private Button mConfirmBtn;
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Created once with the activity and reused for every check: shown before the task is queued,
	 * dismissed in update.
	 */
	private LoadingFragment dialog = LoadingFragment.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTaskQueue = AbTaskQueue.getInstance();
		confirmDialogFragment = ConfirmDialogFragment.newInstance();
		mAbTitleBar.setTitleText("版本更新");
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
	}

	@Override
	protected void initView(View rootView){
		super.initView(rootView);
		mVersionText = (TextView) rootView.findViewById(R.id.more_version_text);
		mConfirmBtn = (Button) rootView.findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(this);
		// On a failed package lookup the trace is printed and the view keeps its layout text.
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			mVersionText.setText("当前版本号为"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		}else if (id == mConfirmBtn.getId()) {
			//检查版本
			checkVersionWithService();
		}
	}

	/**
	 * 版本检查
	 */
	private void checkVersionWithService() {
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				final BaseModel baseModel = (BaseModel) msg.obj;
				switch (msg.what) {
					// Reached only when update saw a ret other than "-1" and non-blank data.
					case Constant.LOAD_CODE_SUCCESS://发现新版本
						final Bundle bundle = new Bundle();
						String context = "发现有新版本，是否立即更新？";
						// ret "1" stores dialog_type false with the "please update now" text; any
						// other ret stores true with the "update now?" question.
						if ("1".equals(baseModel.getRet())) {
							bundle.putBoolean("dialog_type", false);
							context = "发现有新版本，请立即更新！";
						} else {
							bundle.putBoolean("dialog_type", true);
						}
						bundle.putString("dialog_context", context);
						bundle.putString("dialog_title", "版本更新");
						bundle.putString("dialog_confirm", "立即更新");
						bundle.putString("dialog_cancle", "稍后更新");
						// Handed to the dialog through setmHandler; on any message it closes the
						// dialog and starts the download.
						Handler handler = new Handler() {
							public void handleMessage(android.os.Message msg) {
								confirmDialogFragment.dismiss();
								// The path is getApkpath() followed by the current time in
								// milliseconds and .apk, e.g. a time of 12345 gives getApkpath() +
								// "12345.apk".
								File apkFile = new File(DownloadService.getApkpath() + System.currentTimeMillis()+".apk");
								if (apkFile.exists()) {
									apkFile.delete();
								}
								// The service is started only when isServiceRun finds no
								// DownloadService, so a repeat confirm during a download just
								// closes the dialog.
								if(!isServiceRun(MoreVersionActivity.this)){
									Intent intent = new Intent();
									intent.setClass(MoreVersionActivity.this, DownloadService.class);
									intent.putExtra("URL", baseModel.getData().toString());
									intent.putExtra("APK_SDPATH", apkFile.toString());
									startService(intent);
								}
							}
						};
						confirmDialogFragment.setmHandler(handler);
						confirmDialogFragment.setArguments(bundle);
						confirmDialogFragment.show(
								getSupportFragmentManager(),
								"ConfirmDialogFragment");
						break;
					default:
						break;
				}
			}
		};
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel;
			@Override
			public void update() {
				dialog.dismissAllowingStateLoss();
				// Any ret but "-1" reaches the handler only with non-null data that is not blank
				// after trimming; otherwise update ends once the dialog is dismissed.
				if("-1".equals(dataModel.getRet())){
					showToast("当前版本已经最新");
				}else {
					if(!"-1".equals(dataModel.getRet())){
						if(dataModel.getData()!=null && dataModel.getData().toString().trim().length()>0){
							Message msg = Message.obtain();
							msg.what = Constant.LOAD_CODE_SUCCESS;
							msg.obj = dataModel;
							handler.sendMessage(msg);
						}
					}
				}
			}
			@Override
			public void get() {
				String versionName = "";
				try {
					PackageManager pm = MoreVersionActivity.this.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
					versionName = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String jsonStr = WebService.CheckVersion(String.valueOf(versionName));
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		// Shown here, on the UI thread; get() runs on the queue's worker thread.
		dialog.setLoadMessage("正在检查版本\n请稍后");
		dialog.show(getSupportFragmentManager(), TAG);
		mAbTaskQueue.execute(item);
	}
	/**
	 * 判断下载Service是否正在运行
	 */
	public boolean isServiceRun(Context mContext) {
		boolean isRun = false;

		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 50 running services are checked; the loop stops at the first whose class name
		// equals DownloadService's full name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			System.out.println(info.service.getClassName());
			if (info.service.getClassName().equals(DownloadService.class.getName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_global_close_enter,R.anim.activity_global_close_exit);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_more_version;
	}

	private ConfirmDialogFragment confirmDialogFragment;
	private AbTaskQueue mAbTaskQueue;
}
