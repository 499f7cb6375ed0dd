/*
 * Handles push broadcasts. An action carrying a byte payload is acknowledged, parsed from JSON
 * into a PushModel, and shown either as an in-app dialog or as a system notification. An action
 * carrying a client id stores that id in the application's values. onReceive rebuilds the DAO and
 * notification manager on every broadcast before dispatching, and creatNewNotification relies on
 * both. Each shown notification gets a freshly saved database row, and the id read back serves as
 * both the notify id and the PendingIntent request code, so a tap routes the matching push data to
 * the login or background activity.
 */
package com.zennelio.appliance.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.BackgroundActivity;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.db.NotificationDao;
import com.zennelio.appliance.db.NotificationVO;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.PushModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.igexin.sdk.PushManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 推送消息广播类
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Recreated in each onReceive call, so it is bound to the context of the broadcast being
	 * handled.
	 */
	private NotificationDao mNotificationDao;
	private NotificationManager mNotificationManager;
	/**
	 * Holds only the most recently built notification and is overwritten on each
	 * creatNewNotification call.
	 */
	private Notification mNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		mNotificationDao = new NotificationDao(context);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// getInt yields 0 when the action extra is absent, which lands in the default branch and
		// does nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			String appid = bundle.getString("appid");
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(context, taskid,
					messageid, 90001);
			
			if (payload != null) {
				// new String(payload) decodes the bytes with the platform default charset.
				String data = new String(payload);
				Map<String, Object> data_map = CommonJSONParser.parse(data);
				// When parsing yields null, the push is dropped with no dialog and no
				// notification.
				if (data_map != null) {
					PushModel pushModel = new PushModel(data_map);
					// If a task of this app exists and the app reports it is showing, a dialog
					// is raised. Otherwise the push becomes a system notification, and the flag
					// picks which activity a tap opens.
					if (isRunningApp(context)) {
						// 前台已经运行
						ZCapplianceApplication zCapplianceApplication = ZCapplianceApplication
								.getInstance();
						if (!zCapplianceApplication.ifDisappear()) {
							showNotificationDialog(context, pushModel);
						} else {
							creatNewNotification(context, pushModel, true);
						}
					} else {// 前台没运行
						creatNewNotification(context, pushModel, false);
					}
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			try {
				// The id is written only when the application singleton exists; any exception from
				// the write is printed and swallowed, so the receiver still returns normally.
				if (ZCapplianceApplication.getInstance() != null) {
					ZCapplianceApplication.getInstance().putValue(
							"client_id_key", cid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 创建新的通知消息
	@SuppressLint("NewApi")
	private void creatNewNotification(Context mContext, PushModel model,
			boolean isRuning) {
		// A row marked unread is saved first so that the DAO can then supply an id for this
		// notification.
		NotificationVO mNotificationVO = new NotificationVO();
		mNotificationVO.setIsRead("0");
		mNotificationDao.saveNotifcation(mNotificationVO);
		int id = mNotificationDao.getNotificationId();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext);
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
				R.layout.message_notification_layout);
		// The shown time is the moment of receipt, formatted to the minute, not a time taken from
		// the push.
		mRemoteViews.setTextViewText(R.id.msg_creattime, DateUtil
				.getDateFormat(new Date(), "yyyy-MM-dd HH:mm"));
		mRemoteViews.setTextViewText(R.id.msg_context, model.getmP2());
		mRemoteViews.setTextViewText(R.id.msg_title, model.getmP1());
		Intent appIntent = new Intent(mContext, LoginActivity.class);
		appIntent.setAction(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent BackgroundIntent = new Intent(mContext, BackgroundActivity.class);
		// The array holds one intent: BackgroundActivity when the app is running but hidden,
		// otherwise LoginActivity launched as the launcher entry point.
		Intent[] intents = new Intent[1];
		if (isRuning) {
			BackgroundIntent.putExtra("is_push_key", true);
			BackgroundIntent.putExtra("push_data_key",
					model);
			BackgroundIntent.putExtra(
					"notification_id_key", id);
			intents[0] = BackgroundIntent;
		} else {
			appIntent.putExtra("is_push_key", true);
			appIntent.putExtra("push_data_key", model);
			appIntent.putExtra("notification_id_key", id);
			intents[0] = appIntent;
		}
		// Extras are not part of a PendingIntent's identity, so the notification id is its request
		// code: each notification keeps its own push's extras.
		PendingIntent push = PendingIntent.getActivities(mContext, id, intents,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(push);
		mNotification = builder.build();
		mNotification.icon = R.drawable.icon;
		mNotification.contentView = mRemoteViews;

		// Both settings default to true, so vibration and sound stay on until a false value is
		// stored.
		boolean isVibrate = getSharedPreferences(mContext).getBoolean(
				"notification_vibrate", true);
		boolean isSound = getSharedPreferences(mContext).getBoolean(
				"notification_sound", true);
		if (isVibrate) {
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			// Android reads the pattern as alternating off and on durations in milliseconds: wait
			// 0, vibrate 100, pause 200, vibrate 300.
			long[] vibreate = { 0, 100, 200, 300 };
			mNotification.vibrate = vibreate;
		}
		if (isSound) {
			mNotification.defaults |= Notification.DEFAULT_SOUND;
		}
		mNotification.ledARGB = Color.BLUE;
		mNotification.ledOffMS = 0;
		mNotification.ledOnMS = 1;
		// Auto-cancel removes the notification from the shade once it is tapped.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(id, mNotification);
	}

	private SharedPreferences getSharedPreferences(Context mContext) {
		return ZCapplianceApplication.getInstance().getAbSharedPreferences();
	}

	// 判断程序是否在运行
	public static boolean isRunningApp(Context context) {
		// Scans up to 100 tasks and stops at the first whose top and base activities both belong
		// to this package. A task merely sitting in the background still counts, which is why
		// onReceive also consults ifDisappear.
		boolean isAppRunning = false;
		String MY_PKG_NAME = "com.zennelio.appliance";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					&& info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				// find it, break
				break;
			}
		}
		return isAppRunning;
	}

	// 显示通知提示框
	private void showNotificationDialog(final Context context,
			final PushModel model) {
		// The handler is created on the receiver's thread. When it gets a message, it rebroadcasts
		// the push model under a fixed action for whichever receiver listens for it.
		Handler mhHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent = new Intent("broadcast_receive_new_notifcation_action");
				intent.putExtra("push_data_key", model);
				context.sendBroadcast(intent);
			}
		};
		Bundle mBundle = new Bundle();
		mBundle.putString("dialog_context", model.getmP2());
		mBundle.putString("dialog_title", model.getmP1() + "通知");
		mBundle.putString("dialog_confirm", "查看详情");
		mBundle.putString("dialog_cancle", "取    消");
		Intent mIntent = new Intent(ZCapplianceApplication.getInstance(),
				ActivityCommonDialog.class);
		// NEW_TASK is required because the start comes from a non-activity context.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtras(mBundle);
		context.startActivity(mIntent);
		// Set after startActivity returns. Because the field is static, it keeps only the handler
		// of the latest push.
		ActivityCommonDialog.mhHandler = mhHandler;
	}
}
