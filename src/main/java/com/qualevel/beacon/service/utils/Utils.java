/*
 * Static helpers for a beacon service: formatting times, reading current coordinates from the
 * AmapLocal singleton, storing JSON objects in the app's private files, describing the device,
 * fetching a URL body over HTTP GET, and checking a daily time window. The class keeps no state,
 * loadJSONFile and saveJSONFile pair only through the file name, and most failures are printed
 * rather than thrown.
 */
package com.qualevel.beacon.service.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qualevel.beacon.service.module.AmapLocal;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {
	
	public static String getFormatTime(Date date){
		// A new formatter per call uses the default locale and time zone, gives a 24-hour clock
		// and zero-pads every field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String[] getLocation(){
		return new String[]{AmapLocal.getInstance().getGeoLat().toString(),AmapLocal.getInstance().getGeoLng().toString()};
	}

	public static JSONObject loadJSONFile(Context context,String fileName){
		FileInputStream fis = null;
		ByteArrayOutputStream outs = null;
		JSONObject  root = null;
		try {
	        fis = context.openFileInput(fileName);
	        outs = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = -1;
	        try {
	            // Copies in 1024-byte chunks; if a read fails partway, the error is printed and
	            // the bytes gathered so far are still parsed.
	            while ((len = fis.read(buffer)) != -1) {
	                outs.write(buffer, 0, len);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        
	        // Decodes as UTF-8; if the text is malformed or its top-level value is not an object,
	        // the caught exception leaves root null.
	        root = (JSONObject)new JSONTokener(new String(outs.toByteArray(), "UTF-8")).nextValue();
	    } catch (FileNotFoundException e) {
	        return null;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        if (outs != null)
				try {
					outs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    }
		
		return root;
	}
	
	public static void saveJSONFile(Context context,String fileName,JSONObject root){

		FileOutputStream os = null;  
        BufferedOutputStream bos = null;  
        try {  
        	// MODE_PRIVATE replaces any existing content of the file rather than appending.
        	os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(os);  
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // decoding in loadJSONFile.
            bos.write(root.toString().getBytes());  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally  
        {  
            if (bos != null)  
    			try {
					// Closing the buffered stream flushes its bytes into os; the caller is never
					// told if writing failed.
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            if (os != null)  
    			try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }  
	}
	
	public static void deleteFile(Context context,String fileName){
		context.deleteFile(fileName);
	}
	
	public static boolean isFileExist(Context context,String fileName){
    	
    	boolean isHasFile = false;

        // Matches exact, case-sensitive names in the app's private files directory; an empty list
        // gives false.
        for (String file : context.fileList()) {  
            if (file.equals(fileName)) {  
            	isHasFile = true;
            }  
        } 
        
        return isHasFile;
	}
	
	public static String getAndroidInfo(){
		StringBuilder sb = new StringBuilder();
        sb.append("MODEL:");
        sb.append(android.os.Build.MODEL);
        sb.append(", SDK_INT:");
        sb.append(android.os.Build.VERSION.SDK_INT);
        sb.append(", RELEASE:");
        sb.append(android.os.Build.VERSION.RELEASE);
        
        return sb.toString();
	}
	
	public static String getMacAddress(Context context){
		String mac = "";  
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();  
	    mac = info.getMacAddress(); 
	    
	    return mac;
	}
	
	public static String requestByHttpGet(String url) throws Exception {

		HttpGet mHttpGet = new HttpGet(url);
		DefaultHttpClient mHttpClient = new DefaultHttpClient();

		HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

		// Any 2xx status returns the body, decoded as UTF-8 when the response declares no charset;
		// other statuses return null, and network errors are thrown.
		if (mHttpResponse.getStatusLine().getStatusCode() >= 200
				&& mHttpResponse.getStatusLine().getStatusCode() <= 299) {

			return EntityUtils.toString(mHttpResponse.getEntity(), "UTF-8");
		}

		return null;
	}
	
	/** Times are seconds since midnight; equal start and end mean always running. */
	public static boolean isRunningTime(long startTime,long endTime){
		if(startTime == endTime){
			return true;
		}
		
		// Counts only hours and minutes, so at 08:30:45 this is 8*3600 + 30*60 = 30600; both
		// window ends are inclusive.
		long nowSeconds = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 * 60
	        	+ Calendar.getInstance().get(Calendar.MINUTE) * 60;
		
		// A start later than the end is a window that crosses midnight.
		if(startTime < endTime ? nowSeconds >= startTime && nowSeconds <= endTime : nowSeconds >= startTime || nowSeconds <= endTime){
			// For start 79200 and end 21600, a now of 82800 passes via the first half of the or,
			// while 43200 fails both halves and returns false.
			return true;
		}
		
		return false;
	}
	
}
