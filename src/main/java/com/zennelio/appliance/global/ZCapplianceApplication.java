/*
 * Application subclass whose onCreate runs once per process: it registers itself as the static
 * instance, installs the global exception handler and copies a bundled share icon to external
 * storage when it is missing. The static helpers reach app state through getInstance(), so they
 * work only after onCreate has run. Preferences are read and written through abSharedPreferences,
 * which getAbSharedPreferences creates lazily and which putValue and getValueByKey use directly.
 * The other helpers check running processes and services, decode and cache drawables, post a
 * version-check request and derive a device identifier from the IMEI or the Wi-Fi MAC address.
 */
package com.zennelio.appliance.global;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.fragment.ConfirmDialogFragment;
import com.zennelio.appliance.service.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZCapplianceApplication extends Application {
	public static boolean isShowingDialog = false;
	/**
	 * Created on the first call to getAbSharedPreferences; putValue and getValueByKey read this
	 * field without that check, so that getter has to run before them.
	 */
	private SharedPreferences abSharedPreferences = null;

	/**
	 * Set in onCreate before anything else touches it, and null until then.
	 */
	private static ZCapplianceApplication instance;
	// 管理全局数据,一般用于第一个Activity跳转的到第二个Activity的数据交换
	public static Map<String,Object> tmpData;
	/**
	 * Cache of decoded drawables keyed by resource id, filled by getBitmapByRourceId and never
	 * cleared in this class.
	 */
	private static Map<Integer,Bitmap> bitmaps;
	private boolean ifDisappear;
	private static final String TAG = "ZCapplianceApplication";
	

	@Override
	public void onCreate() {
		super.onCreate();
		bitmaps = new HashMap<Integer,Bitmap>();
		// Assigned before the exception handler and the file copy run, so code they reach through
		// getInstance() sees this object.
		instance = this;
		GlobalExceptionHandler geHandler = GlobalExceptionHandler.getInstance();
		geHandler.init(instance);
		 try {
			 File shareIconFile = new File(Constant.SHARE_ICON_SD_PATH);
			if(!shareIconFile.exists()){
				// Creates the image directory first so the parent directory exists before the icon
				// is written into it.
				shareIconFile.getParentFile().mkdirs();
				// Copies only when the file is absent, so later launches keep the existing file;
				// an IOException is printed and startup continues.
				InputStream is = getClass().getResourceAsStream("/assets/share_icon.png");
				byte[] content= InputStreamToByte(is);
				is.close();
				AbFileUtil.writeByteArrayToSD(shareIconFile.getPath(),content,true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
	
	 public SharedPreferences getAbSharedPreferences() {
	        // Mode 0 is Context.MODE_PRIVATE; every later call returns the same instance.
	        if (abSharedPreferences == null) 
	        	abSharedPreferences = this.getInstance().getSharedPreferences("app_share",0);
	        return abSharedPreferences;
	    }
	 
	 private byte[] InputStreamToByte(InputStream is) throws IOException {  
		    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();  
		    int ch;  
		    // Reads one byte at a time until read() returns -1 at end of stream; an empty stream
		    // yields a zero-length array.
		    while ((ch = is.read()) != -1) {  
		      bytestream.write(ch);  
		    }  
		    byte imgdata[] = bytestream.toByteArray();
		    bytestream.close();
		    return imgdata;  
		  } 


	//获取当前程序实例,方便Activity获取全局变量
	public static ZCapplianceApplication getInstance() {
		return instance;
	}

	public static void setInstance(ZCapplianceApplication instance) {
		ZCapplianceApplication.instance = instance;
	}

	public static void putValue(String key, Object value) {
		// Null values are ignored, as are types outside the five handled here, for example a
		// Double; each branch writes synchronously with commit().
		if (value != null) {
			if (value instanceof String) {
				getInstance().abSharedPreferences.edit()
						.putString(key, (String) value).commit();
			} else if (value instanceof Boolean) {
				getInstance().abSharedPreferences.edit()
						.putBoolean(key, (Boolean) value).commit();
			} else if (value instanceof Long) {
				getInstance().abSharedPreferences.edit()
						.putLong(key, (Long) value).commit();
			} else if (value instanceof Integer) {
				getInstance().abSharedPreferences.edit()
						.putInt(key, (Integer) value).commit();
			} else if (value instanceof Float) {
				getInstance().abSharedPreferences.edit()
						.putFloat(key, (Float) value).commit();
			}
		}
	}

	/**
	 * 
	 * @param key
	 *            键值
	 * @param cls
	 *            返回值类型 实例:getValueByKey("IS_LOGIN_SYSTEM_KEY",Boolean.class)
	 * @return
	 */
	public static Object getValueByKey(String key, Class cls) {
		Object value = null;
		// Missing keys return defaults of false, 0, "", 0f, and 1 for Long, and an unlisted class
		// leaves value null; for example getValueByKey(ACCOUNT, String.class) with nothing stored
		// returns "".
		if (cls == Boolean.class) {
			value = getInstance().abSharedPreferences.getBoolean(key, false);
		} else if (cls == Integer.class) {
			value = getInstance().abSharedPreferences.getInt(key, 0);
		}
		if (cls == String.class) {
			value = getInstance().abSharedPreferences.getString(key, "");
		}
		if (cls == Float.class) {
			value = getInstance().abSharedPreferences.getFloat(key, 0f);
		}
		if (cls == Long.class) {
			value = getInstance().abSharedPreferences.getLong(key, 1);
		}
		return value;
	}

	
	/**
	 * 如 isRunning(this, “com.android.test.demo");
	 * 
	 * @param context
	 * @param packageName
	 *            程序包名
	 * @return
	 */
	public static boolean isRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		boolean isService = false;
		// Scans every process without stopping early and yields true if any process name equals
		// packageName exactly, so a process named packageName + ":remote" does not match.
		for (ActivityManager.RunningAppProcessInfo rapi : list) {
			if (rapi.processName != null && rapi.processName.equals(packageName))
				isService = true;
		}
		return isService;
	}

	/**
	 * 检查版本升级
	 */
	public static void checkVersionUpdate(final AbActivity activity, final Handler mHandler) {

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(activity);
		final ConfirmDialogFragment customAlertDialogFragment = new ConfirmDialogFragment();
		Handler mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		String versionName = null;
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = activity.getPackageManager();
			// Flags 0 asks only for the basic package info, which includes versionName and
			// versionCode.
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AbRequestParams params = new AbRequestParams();
		// If the package lookup failed, versionName is still null when it is put here.
		params.put("versionNum", versionName);
		params.put("systemType", "0");

		mAbHttpUtil.post(getVersionUrl(), params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
					}

					// 开始执行前
					@Override
					public void onStart() {
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
					}

				});
	}

	/**
	 * 检查下载服务是否在运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isServiceRun(Context context) {
		boolean isRun = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 services reported are examined; each class name is printed to stdout
		// and compared with DownloadService's full class name.
		List<ActivityManager.RunningServiceInfo> list = am
				.getRunningServices(50);// 最大允许的运行服务个数
		for (ActivityManager.RunningServiceInfo info : list) {
			System.out.println(info.service.getClassName());
			if (info.service.getClassName().equals(
					DownloadService.class.getName())) {
				isRun = true;
			}

		}
		return isRun;
	}

	/**
	 * 安装一个APK文件
	 * 
	 * @param activity
	 */
	private static void installApk(File apkFile, AbActivity activity) {
		// Returns silently when the file is null or missing, so callers get no error.
		if (null == apkFile || !apkFile.exists())
			return;
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer screen start as its own task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		activity.startActivity(i);
	}

	/**
	 * 获取版本号的地址
	 */
	private static String getVersionUrl() {
		return String.format(Constant.ServerHost + ":" + Constant.ServerPort + File.separator +
				Constant.ServerName + File.separator);
	}

	public static Bitmap getBitmapByRourceId(int rourceId) {
		Bitmap bitmap;
		// A hit returns the cached Bitmap object itself, shared by every caller; a null decode
		// result is stored but still counts as a miss on the next call.
		if(bitmaps.get(rourceId)!=null){
			bitmap = bitmaps.get(rourceId);
		}else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			if(rourceId==R.drawable.node_defulat_bg){
				// inSampleSize 2 halves each dimension, so a 400x300 image decodes to 200x150 and
				// uses a quarter of the memory.
				options.inSampleSize = 2;
			}
			bitmap = BitmapFactory.decodeResource(getInstance().getResources(),
					rourceId,options);
			bitmaps.put(rourceId, bitmap);
		}

		return bitmap;
	}
	
	public static String getMac() {
		String macSerial = null;
		String str = "";
        try {
            // Reads the Wi-Fi interface address file through a shell cat and uses only the first
            // line of its output.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Stops at the first non-null line and trims it; if the command prints nothing or
            // throws IOException, null is returned.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                	macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }
	
	public String getIMEI(){
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		String imei = telephonyManager.getDeviceId();
        // Falls back to the MAC address when the device id is null or only whitespace, so the
        // result can still be null.
        if(imei!=null&&imei.trim().length()>0){
        }else{
        	imei = getMac();
        }
		
		return imei;
	}
	
	/**
	 * ifDisappear() returns true after appDisappear and false after appAppear.
	 */
	public void appDisappear(){
		ifDisappear = true;
	}
	
	public void appAppear(){
		ifDisappear = false;
	}
	
	public boolean ifDisappear(){
		return ifDisappear;
	}

}
