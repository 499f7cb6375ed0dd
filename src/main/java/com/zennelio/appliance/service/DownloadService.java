/*
 * Runs a file download for each start: the caller passes the URL and the target path as intent
 * extras. The service builds a progress notification, fetches the file through AbHttpUtil into
 * that path, and updates the notification as bytes arrive. While the request runs, the service
 * itself is posted as a Runnable that swaps the notification icon every 300 ms, and success or
 * failure removes that callback. A path containing ".apk" counts as an app update and is opened
 * for install when done; any other file is an attachment opened by its MIME type. Either outcome
 * stops the service.
 */
package com.zennelio.appliance.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.global.Constant;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * 技  术：下载更新APK及附件的Service
 */
public class DownloadService extends Service implements Runnable {
    private static final String TAG = "DownloadService";
    /**
     * A fixed ID for APK downloads, so a repeated update replaces the same notification; for
     * attachments, onStartCommand overwrites it with a random value.
     */
    private int APK_DOWNLOAD_NOTIFICATION_ID = 1000001;
    /**
     * This refers to the service itself, which serves as the Context for the pending intents and
     * for starting the installer.
     */
    private Context mContext = this;
    // APK的存储地址
    private static final String APKPath = Constant.FILE_DIR_PATH
            + "/updateApk/";
    // 附件下载目录
    private static final String AttPath = Constant.FILE_DIR_PATH
            + "/attachmentFile/";

    public static String getApkpath() {
        return APKPath;
    }

    public static String getAttpath() {
        return AttPath;
    }

    // 下载更新的文件url
    private String apkUrl;
    /**
     * The full target path with the file name; whether it contains ".apk" decides the notification
     * title, the notification ID and what happens on success.
     */
    private String apkSDPath; // APK的存储地址（路径+ApkName）

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private AbHttpUtil mAbHttpUtil;
    // 通知栏Icon数组
    private int[] mIconIds = {R.drawable.down_icon1, R.drawable.down_icon2, R.drawable.down_icon3};
    /**
     * Grows by one on each icon tick; only its value modulo the icon count matters.
     */
    private int mCount;// 通知栏Icon数组计数
    private Handler mUpdateDownImageHandler = new Handler();// 处理通知栏Icon数组的Handler

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mAbHttpUtil = AbHttpUtil.getInstance(this);

        Log.d(TAG, "DownloadService.onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "DownloadService.onStartCommand()");
        // The intent must carry extras named URL and APK_SDPATH; the path is used at once by
        // contains and later by File, so it must not be null.
        apkUrl = intent.getExtras().getString("URL");
        apkSDPath = intent.getExtras().getString("APK_SDPATH");

        // 当下载的不是.APK组件时,使用随机通知ID以支持多个下载
        if (!apkSDPath.contains(".apk")) {
            Random random = new Random();
            // Any int, negative ones included, works as an ID; a fresh value lets several
            // attachment notifications stay side by side instead of replacing one another.
            APK_DOWNLOAD_NOTIFICATION_ID = random.nextInt();
        }
        startDownload();
        // If the process dies before stopSelf, the system restarts the service with this same
        // intent, so onStartCommand runs again with the same URL and path.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so only started requests drive this service.
        Log.d(TAG, "DownloadService.onBind()");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "DownloadService.onDestroy()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "DownloadService.onUnbind()");
        return super.onUnbind(intent);
    }

    private void startDownload() {
        // The notification must exist before downloadApk, because every listener callback writes
        // into mNotification.
        setUpNotification();

        downloadApk();
    }

    // 下载或更新文件
    private void downloadApk() {
        File file = new File(apkSDPath);
        try {
            // 必须先创建父文件所在的目录才能创建完整的文件
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Pre-creating an empty file gives the listener its target; failures here are only
            // printed, and the request is still sent.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 下载文件
        mAbHttpUtil.get(apkUrl, new AbFileHttpResponseListener(file) {
            // The last percentage shown, starting at 0, so the notification is redrawn only when
            // the whole-number percent changes.
            private int mPprogreess;

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, File file) {
                Log.d(TAG, "mAbHttpUtil.onSuccess()");
                // Stops the icon rotation first, so a later run() cannot overwrite the finished
                // icon set on the next line.
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                mNotification.icon = R.drawable.icon;
                // 下载完成后自动打开.APK组件安装程序
                if (file.getPath().contains(".apk")) {
                    mNotification.contentView.setTextViewText(R.id.msg_title,
                            "新版本下载完成");
                    Intent intentapk = new Intent(Intent.ACTION_VIEW);
                    intentapk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent takes this
                    // intent's data instead of being reused unchanged.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            mContext, 0, intentapk,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotification.contentIntent = contentIntent;
                    mNotification.flags = mNotification.flags
                            | Notification.FLAG_AUTO_CANCEL; // 点击之后自动消失
                    // Besides making the notification tappable, this opens the installer right
                    // away.
                    installApk(file);
                } else {
                    mNotification.contentView.setTextViewText(R.id.msg_title, (new StringBuilder("\"")).append(file.getName()).append("\"").append("下载完成").toString());
                    Intent intentfj = new Intent(Intent.ACTION_VIEW);
                    intentfj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Takes the text after the last dot: "Report.PDF" gives "PDF", which is
                    // lowercased to "pdf" before the MIME lookup. A name without a dot yields the
                    // whole name, since lastIndexOf returns -1 and -1 + 1 is 0.
                    String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                    intentfj.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT)));
                    PendingIntent contentInteng = PendingIntent.getActivity(
                            mContext, 0, intentfj,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotification.contentIntent = contentInteng;
                    mNotification.flags = mNotification.flags
                            | Notification.FLAG_AUTO_CANCEL;
                }

                // Posts under the same ID, so the finished notification replaces the progress one.
                mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID,
                        mNotification);

                // 关闭当前服务
                stopSelf();
            }

            //开始请求接口的时候会被调用，启动通知栏Icon轮换
            @Override
            public void onStart() {
                Log.d(TAG, "mAbHttpUtil.onStart()");
                // post runs run() on the handler's thread; run() then reschedules itself every 300
                // ms until removeCallbacks is called.
                mUpdateDownImageHandler.post(DownloadService.this);
            }

            //加载失败都会被调用
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                Log.d(TAG, "mAbHttpUtil.onFailure()");
                // Removes the progress notification entirely instead of showing a failed state.
                mNotificationManager.cancel(APK_DOWNLOAD_NOTIFICATION_ID);
                mUpdateDownImageHandler.removeCallbacks(DownloadService.this);
                Toast.makeText(getApplicationContext(), "下载失败，请检查下载地址是否正确！",
                        Toast.LENGTH_SHORT).show();
                stopSelf();
            }

            //下载的时候会被调用，展示当前下载百分比
            @Override
            public void onProgress(int currentPlan, int totalPlan) {
                // 总大小不足1KB时不计算百分比，避免除以零
                int downProgreess = totalPlan / 1024 > 0 ? (((currentPlan / 1024) * 100) / (totalPlan / 1024)) : 0;
                Log.d(TAG, "mAbHttpUtil.onProgress()"
                        + "总共大小：" + totalPlan / 1024 + "KB" + "  已下载："
                        + currentPlan / 1024 + "KB" + " 进度为" + downProgreess + "%");
                // The percent comes from whole-KB values: 512000 of 1024000 bytes gives 500 * 100
                // / 1000 = 50. Only a change from the last value triggers notify, so there is at
                // most one update per percent step.
                if (downProgreess != mPprogreess) {
                    mPprogreess = downProgreess;
                    mNotification.contentView.setProgressBar(R.id.progressbar,
                            100, mPprogreess, false);
                    mNotification.contentView.setTextViewText(
                            R.id.progress_text, mPprogreess + "%");
                    mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID,
                            mNotification);

                }
            }

            //请求结束的时候会被调用
            @Override
            public void onFinish() {
                // Nothing happens here; cleanup is done in onSuccess and onFailure.
                Log.d(TAG, "mAbHttpUtil.onFinish()");
            }
        });
    }

    private void setUpNotification() {
        // Starts with the app icon, then switches to the first download icon; the layout supplies
        // the title, progress bar and percent text.
        mNotification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress_update);
        mNotification.icon = R.drawable.down_icon1;
        mNotification.contentView = rv;

        // APK downloads keep the layout's default title; only attachments get this text.
        if (!apkSDPath.contains(".apk")) {
            mNotification.contentView.setTextViewText(R.id.msg_title,
                    "正在下载附件");
        }
    }

    // 安装APK组件
    private void installApk(File apkFile) {
        // Does nothing if the file is missing. FLAG_ACTIVITY_NEW_TASK is needed because a Service
        // has no activity task to start into.
        if (apkFile != null && apkFile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    //持续展示不同Icon的Runnable，为了提升体验
    @Override
    public void run() {
        Log.d(TAG, "mAbHttpUtil.mUpdateDownImageHandler.run()");
        mCount++;
        // With three icons, the ticks cycle through indexes 1, 2, 0, so the first tick shows
        // down_icon2 because mCount is raised before use.
        mNotification.icon = mIconIds[mCount % mIconIds.length];
        mNotificationManager.notify(APK_DOWNLOAD_NOTIFICATION_ID, mNotification);
        // Reschedules itself; the loop ends only when onSuccess or onFailure removes this
        // callback.
        mUpdateDownImageHandler.postDelayed(this, 300);
    }
}
