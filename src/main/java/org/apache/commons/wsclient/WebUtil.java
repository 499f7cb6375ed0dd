/*
 * Sends HTTP requests and reports on the device's network state. An instance holds the target URL,
 * timeout, method and encoding. request() normalises the method and encoding, adds a random
 * parameter so each call differs, writes the body for POST and reads the reply through
 * FileUtil.readFile. The shared instance from get() serves the stateless helpers such as isUrl,
 * while WebserviceClient builds its own configured instance for each call. getParams and
 * getMapParam build URL-encoded parameter strings using the instance's encoding.
 */
package org.apache.commons.wsclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Map;

/**
 * 网络工具类
 * <p>
 * 网络连接-网络资源请求-IP地址获取-网络状态判断
 *
 */
@SuppressLint({ "DefaultLocale", "UseValueOf" })
public final class WebUtil {
	
	/** 单列实例 */
	private static WebUtil bean        = new WebUtil();
	
	/** 请求地址 */
	private String requestUrl          = "";
	
	/** 请求超时时间（毫秒） */
	private int    requestTime         = 0;
	
	/** 请求方式 */
	private String method              = "GET"; 
	
	/** 编码 */
	private String encoding            = "UTF-8";

	/**
	 * 构造函数
	 */
	private WebUtil() {
		
	}

	/**
	 * 构造函数
	 * 
	 * @param  requestUrl  请求地址
	 * 
	 * @param  requestTime 请求超时时间（毫秒）
	 * 
	 * @param  method      请求方式
	 * 
	 * @param  encoding    编码
	 */
	public WebUtil(String requestUrl, int requestTime, String method, String encoding) {
		this.requestUrl   = requestUrl;
		this.requestTime  = requestTime;
		this.method       = method;
		this.encoding     = encoding;
	}

	/**
	 * 获取实例对象
	 * 
	 * @return 网络工具类实例
	 */
	public static WebUtil get() {
		// The shared instance starts with an empty requestUrl, so request() needs an instance
		// configured through the public constructor or the setters.
		return bean;
	}
	
	/**
	 * 网络请求
	 * 
	 * @param  params      参数
	 * 
	 *                     eg:username=user&password=123
	 *                     
	 * @param  sessionInfo session信息
	 * 
	 *                     eg:JSESSIONIDALBPB=FEEOKAJBCENDCJJBOPCMMNAAKKIKEGLC; Path=/
	 *                     
	 * @param  isLine      true-追加换行 | false-不追加换行 
	 * 
	 * @return             网络请求文件流
	 * 
	 * @throws Exception 
	 */
	public String request(String params, String sessionInfo, boolean isLine) throws Exception {
		Log.e("apache_wsclient", "调用web接口:" + this.requestUrl);
		HttpURLConnection conn = null;
		OutputStream outputStream = null;
		// A blank encoding becomes UTF-8, and the method is upper-cased with GET as the default;
		// both are written back to the fields, so later calls see the normalised values.
		this.encoding  = ToolUtil.get().isBlank(this.encoding) ? "UTF-8" : this.encoding;
		this.method    = ToolUtil.get().isBlank(this.method) ? "GET" : this.method.toUpperCase();
		// A fresh random value on every call, such as mathRandom=0.42, makes each request's URL or
		// body differ from the last.
		String mathStr = "mathRandom=" + Math.random();
		String url     = this.requestUrl;
		if (this.method.equals("GET")) {
			url += (url.indexOf("?") != -1 ? "&" : "?") + mathStr;
		}
		conn = (HttpURLConnection) new URL(url).openConnection();
		// sessionInfo is sent verbatim as the Cookie header, and a blank value sends no cookie.
		if (!ToolUtil.get().isBlank(sessionInfo)) {
			conn.setRequestProperty("Cookie", sessionInfo);
		}
		conn.setRequestMethod(this.method);
		// A timeout of 0 or less leaves the connection's default connect and read timeouts in
		// place.
		if (this.requestTime > 0) {
			conn.setConnectTimeout(this.requestTime);
			conn.setReadTimeout(this.requestTime);
		}
		// The POST body is params, then &, then the random parameter, or only the random parameter
		// when params is blank, encoded with this.encoding.
		if (this.method.equals("POST")) {
			conn.setDoOutput(true);
			outputStream = conn.getOutputStream();
			outputStream
					.write(((ToolUtil.get().isBlank(params) ? "" : params + "&") + mathStr).getBytes(this.encoding));
			outputStream.flush();
			outputStream.close();
		}
		// The reply is read from its first line in the same encoding that was used for the body.
		String info = FileUtil.get().readFile(conn.getInputStream(), this.encoding, 1, isLine);
		conn.disconnect();
		return info;
	}
	
	/**
	 * 获取连接的网络本地IP地址
	 * 
	 * @param  context Activity上下文对象 
	 * 
	 *                 eg:this
	 *                 
	 * @return         本地IP地址
	 * 
	 * @throws Exception 
	 */
	public String getLocalIp(Context context) throws Exception { 
		// With no available active network the method returns "" without checking any interface.
		if (isNet(context)) {
			if (isWifi(context)) {
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = manager.getConnectionInfo();
				int ipAddress = wifiinfo.getIpAddress();
				return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
						+ (ipAddress >> 24 & 0xFF);
			} else {
				// Off Wi-Fi, returns the first non-loopback address of any interface, which is not
				// filtered by address family, or "" if none is found.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * 网络是否连接
	 *                   
	 * @param  context Activity上下文对象 
	 *                 
	 *                 eg:this
	 *                 
	 * @return         true-网络连接 | false-断网
	 * 
	 */
	public boolean isNet(Context context) {
		boolean isAvailable = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}
	
	/**
	 * 判断是否WIFI连接
	 *                    
	 * @param  context Activity上下文对象 
	 *                 
	 *                 eg:this
	 *                 
	 * @return         true-是 | false-否
	 * 
	 */
	public boolean isWifi(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only an active network of type WIFI counts; no active network gives false.
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 判断IP是否可用 
	 *                 
	 * @param  ip 地址 
	 *            
	 *            eg:203.0.113.10
	 *            
	 * @return    true-可用 | false-不可用
	 * 
	 * @throws Exception 
	 * 
	 */
	public boolean pingServer(String ip) throws Exception {
		boolean isPing = false;
		// Runs the system ping with a count of two and -w 100 as given, and the IP is passed as
		// its own argument rather than through a shell.
		String[] command = new String[] { "ping", "-c", "2", "-w", "100", ip };
		Process sh = Runtime.getRuntime().exec(command);
		if(sh != null) {
			// The output is read until the process closes it, before waitFor.
			String info = FileUtil.get().readFile(sh.getInputStream(), "UTF-8", 1, false);
			sh.waitFor();
			sh.destroy();
			// Success is judged only by ToolUtil counting at least three "ms" substrings in the
			// output; the exit code is not consulted.
			if(ToolUtil.get().getStrCharNum(info, "ms") >= 3) {
				isPing = true;
			}
		}
		return isPing;
	}
	
	/**
   	 * 判断 url地址是否是可用 
   	 *               
   	 * @param  url         网络地址 
   	 *                     
   	 *                     eg:http://www.site.example
   	 *                     
   	 * @param  isEqualNull true-验证空字符串 | false-不验证空字符串
   	 *                      
   	 * @return             true-可用 | false-不可用
   	 * 
   	 */
   	public boolean isUrl(String url, boolean isEqualNull) {
		// A blank URL is normalised to "" so the length checks below never see null.
		if(ToolUtil.get().isBlank(url)) url = "";
		return ((!isEqualNull && !isEqualNull && "".equals(url)) || (url.length() > 6 && url.substring(0, 6).equals("ftp://"))
				|| (url.length() > 7 && url.substring(0, 7).equals("http://")) || (url.length() > 8 && url.substring(0, 8).equals("https://"))
				|| (url.length() > 4 && url.substring(0, 4).equals("www.")) || (url.length() > 2 && url.substring(0, 2).equals("m.")));
   	}
   	
   	/**
   	 * 根据数组生成请求参数 
   	 * 
   	 * @param  keys   参数名称
   	 * 
   	 * @param  values 参数值
   	 *                
   	 * @return        参数集合
   	 * 
   	 * @throws Exception 
   	 */
   	public String getParams(String[] keys, Object[] values) throws Exception {
   		// keys must be non-empty and the same length as values, or an Exception with a message is
   		// thrown before anything is built.
   		if (keys == null || keys.length == 0) {
   			throw new Exception("keys不能为空");
   		}
   		if (values == null) {
   			throw new Exception("values不能为空");
   		}
   		if (keys.length != values.length) {
   			throw new Exception("keys和values的长度不相等");
   		}
   		String params = "";
   		for (int i = 0; i < keys.length; i++) {
   			// A blank key is skipped together with its value, a null value becomes an empty
   			// string, and only values are URL-encoded.
   			if (!ToolUtil.get().isBlank(keys[i])) {
   				String value = values[i] == null ? "" : values[i].toString();
   				params += keys[i] + "=" + URLEncoder.encode(value, this.encoding) + "&";
   			}
   		}
   		if (!ToolUtil.get().isBlank(params)) {
   			// Drops the trailing &, so keys {a, b} with values {1, null} give a=1&b=.
   			params = params.substring(0, params.length() - 1);
   		}
   		return params;
   	}
   	
   	/**
   	 * 根据集合生成请求参数
   	 * 
   	 * @param  params 参数集合
   	 * 
   	 *                eg:new HashMap<String, Object>(){{put("username", "test"); put("password", "123");}}
   	 *                
   	 * @return        参数
   	 * 
   	 * @throws Exception 
   	 */
   	public String getMapParam(Map<String, Object> params) throws Exception {
		String param = "";
		if (params != null) {
			for (String key : params.keySet()) {
				// The order follows the map's iteration order, keys are not encoded, and a null
				// map yields "".
				param += key + "=" + URLEncoder.encode(params.get(key) != null ? params.get(key).toString() : "", this.encoding) + "&";
			}
		}
		if (!ToolUtil.get().isBlank(param)) {
			param = param.substring(0, param.length() - 1);
		}
		return param;
	}
   	
   	/**
   	 * 获取请求地址 
   	 *            
   	 * @return 请求地址
   	 */
	public String getRequestUrl() {
		return requestUrl;
	}
	
	/**
	 * 设置请求地址 
	 *            
	 * @param requestUrl 请求地址
	 */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	
	/**
	 * 获取请求超时时间（毫秒） 
	 *            
	 * @return 请求超时时间（毫秒）
	 */
	public int getRequestTime() {
		return requestTime;
	}
	
	/**
	 * 设置请求超时时间（毫秒） 
	 *            
	 * @param requestTime 请求超时时间（毫秒）
	 */
	public void setRequestTime(int requestTime) {
		this.requestTime = requestTime;
	}
	
	/**
	 * 获取请求方式 
	 *            
	 * @return 请求方式
	 */
	public String getMethod() {
		return method;
	}
	
	/**
	 * 设置请求方式 
	 *            
	 * @param method 请求方式
	 */
	public void setMethod(String method) {
		this.method = method;
	}
	
	/**
	 * 获取编码 
	 *            
	 * @return 编码
	 */
	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * 设置编码 
	 *            
	 * @param encoding 编码
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
}
