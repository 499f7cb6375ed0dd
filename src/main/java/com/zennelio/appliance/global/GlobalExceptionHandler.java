/*
 * Records crashes for the whole process. init installs the single instance as the default
 * uncaught-exception handler and remembers the previous one. On a crash, uncaughtException first
 * writes the package, device model, SDK level and stack trace to a timestamped file, then hands
 * the exception to the previous handler so normal crash handling still runs.
 */
package com.zennelio.appliance.global;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：程序未捕获的异常先写入崩溃日志文件（Constant.FILE_DIR_PATH/crash/），再交给系统默认的处理器。
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "GlobalExceptionHandler";
	private static GlobalExceptionHandler instance = new GlobalExceptionHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private GlobalExceptionHandler() {
	}

	public static GlobalExceptionHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The check keeps a repeated init from saving this instance as its own previous handler,
		// which would loop forever on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfoToFile(Throwable ex) {
		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			// init sets mContext before installing the handler, so it is set whenever this runs.
			printWriter.println("package=" + mContext.getPackageName());
			printWriter.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(printWriter);
			printWriter.close();
			File file = new File(Constant.FILE_DIR_PATH + "/crash/crash-"
					+ System.currentTimeMillis() + ".log");
			// Creates the crash directory if needed; the timestamp in the name gives each crash
			// its own file.
			file.getParentFile().mkdirs();
			FileOutputStream fs = new FileOutputStream(file);
			fs.write(writer.toString().getBytes("UTF-8"));
			fs.close();
		} catch (Exception e) {
			// A write failure is only logged, so the previous handler still gets the exception.
			Log.e(TAG, "an error occured while writing report file...", e);
		}
	}
}
