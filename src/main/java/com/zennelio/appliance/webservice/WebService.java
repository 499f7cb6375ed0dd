/*
 * Wraps each operation of one SOAP web service as a static method that returns the service's reply
 * as raw text. Every public method puts its arguments into a map keyed by the server's parameter
 * names and passes it to getWsResponse. getWsResponse builds a SOAP 1.1 envelope carrying the
 * shared TokenID in a header, posts it to the URL from getWsUrl, and returns the response text, or
 * "" on any failure. Before returning, it scans the text for two result codes: -2 forces a logout
 * and opens the login screen, and -3 opens a membership dialog. AreaGet also saves its reply to a
 * file through saveDataDToFile.
 */
package com.zennelio.appliance.webservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.activity.LoginActivity;
import com.zennelio.appliance.global.ZCapplianceApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * All members are static and no instance is ever needed. TokenID and defaultTimeout are plain
 * mutable statics shared by every caller, so a change made by one thread affects all later
 * requests from any thread.
 */
public class WebService {
	public static final String TAG = "WebService";
	/**
	 * Written as the text of the TokenID header element on every request and read again on each
	 * call, so a new value takes effect from the next request. It is public so code outside this
	 * class can set it.
	 */
	public static String TokenID = "testtoenid";//SOAP头中携带的登录标识
	private static final String NAMESPACE = "http://service.example/";
	/**
	 * In milliseconds, so 30000 is 30 seconds. Every request uses this value, and getWsResponse
	 * overwrites it when a caller passes a timeout.
	 */
	private static int defaultTimeout = 30000;//TimeOut 30S

	/**
	 * Performs one blocking SOAP call for methodName with params as body properties and returns
	 * the reply converted to a string. The result codes it checks appear anywhere in that text.
	 * All wrappers below funnel through here without a timeout argument, so they use whatever
	 * defaultTimeout currently holds.
	 */
	private static String getWsResponse(String methodName,
			Map<String, Object> params, Integer... timeOut) {
		// Assigned only after the call succeeds, so any exception before that leaves the empty
		// string as the result.
		String ret = "";
		try {
			// A passed timeout is stored in the static field rather than used once. For example, a
			// call with 5000 makes this request and every later one, from any wrapper, time out
			// after 5 seconds until another value is passed.
			if (timeOut != null && timeOut.length > 0)
				WebService.defaultTimeout = timeOut[0].intValue();
			Element[] header = new Element[1];
			// The header is built fresh for each call, so it always carries the current TokenID.
			header[0] = new Element().createElement(NAMESPACE, "AppSoapHeader");
			Element tokenID = new Element().createElement(NAMESPACE, "TokenID");
			tokenID.addChild(Node.TEXT, TokenID);
			header[0].addChild(Node.ELEMENT, tokenID);

			String WS_URL = getWsUrl();
			SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
			// Properties are added in HashMap iteration order, not in the order the wrappers put
			// them. The keys become element names exactly as written, so their spelling and case
			// must match the server.
			for (String key : params.keySet()) {
				soapObject.addProperty(key, params.get(key));//设置参数
			}

			// 通过SoapSerializationEnvelope 获得一个SOAP请求协议报文
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.headerOut = header;
			System.out.println(envelope.headerOut);
			header[0].toString();

			// Setting dotNet switches ksoap2 to the encoding a .NET service expects.
			envelope.bodyOut = soapObject;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			// 将soapObject对象设置为SoapSerializationEnvelope对象的传出SOAP消息
			envelope.setOutputSoapObject(soapObject);

			// Registering MarshalDate lets java.util.Date values be serialized, which MyAddAlert
			// needs for its AlertTime parameter.
			MarshalDate md = new MarshalDate();
			md.register(envelope);

			// The transport gets the URL and the timeout as it stands at this moment.
			MyAndroidHttpTransport androidHttpTransport = new MyAndroidHttpTransport(
					WS_URL, WebService.defaultTimeout);
			androidHttpTransport.debug = true;
			// The SOAP action is formed by joining the namespace and the method name, for example
			// NAMESPACE + "Login" for Login.
			androidHttpTransport.call(NAMESPACE + methodName, envelope);
			// getResponse yields the body's result value, and toString turns it into the text
			// callers parse.
			ret = envelope.getResponse().toString();
		} catch (Exception e) {
			// Errors are only printed, not rethrown. A network failure, a timeout or a SOAP fault
			// all reach the caller as an empty string.
			e.printStackTrace();
		}
		// 如果是-2返回，则另外处理。
		if (ret != null && ret.contains("\"Ret\":-2,")) {
			// 登录失效广播
			Intent finishIntent = new Intent(
					"broadcast_finish_all_activity_action");
			// This branch runs when the text contains "Ret":-2 followed directly by a comma. For
			// example, {"Ret":-2,"Msg":""} matches, while {"Ret":-2} and {"Ret":-20,...} do not.
			// It first broadcasts the finish-all action so open screens can close.
			ZCapplianceApplication.getInstance().sendBroadcast(finishIntent);
			/**
			 * 如果登录失效，则发送广播finish所有Activity，并且跳到登录界面。
			 */
			Intent it = new Intent(ZCapplianceApplication.getInstance(),
					LoginActivity.class);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZCapplianceApplication.getInstance().startActivity(it);
			// Clears the stored login flag with a synchronous commit, so the flag reads false as
			// soon as this returns.
			ZCapplianceApplication
					.getInstance()
					.getAbSharedPreferences()
					.edit()
					.putBoolean("is_login_system_key",
							false).commit();
		} else if (ret != null && ret.contains("\"Ret\":-3,")) {
			// 弹出联系客服电话对话框
			Bundle extras = new Bundle();
			// Handles a reply containing "Ret":-3, with the same comma rule as -2. The texts below
			// are passed to ActivityCommonDialog as extras.
			String dialog_context = "会员权限不足，提升会员级别获取更多服务请联系示例客服！";
			extras.putString("dialog_context", dialog_context);
			extras.putString("dialog_title", "会员提醒");
			extras.putString("dialog_confirm", "联系示例客服");
			extras.putString("dialog_cancle", "取    消");
			extras.putBoolean("dialog_type", true);
			// Only a -3 reply that arrives while the flag is false opens the dialog. This method
			// sets the flag but never clears it, so later -3 replies show nothing until code
			// elsewhere resets it.
			if (!ZCapplianceApplication.isShowingDialog) {
				ZCapplianceApplication.isShowingDialog = true;
				Intent it = new Intent(ZCapplianceApplication.getInstance(),
						ActivityCommonDialog.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Sent alongside the dialog texts so ActivityCommonDialog receives it together
				// with them.
				it.putExtra("create_tel_handel", true);
				it.putExtras(extras);
				ZCapplianceApplication.getInstance().startActivity(it);
			}
		}
		// The raw text is returned even after the -2 or -3 handling, so callers still see the
		// server's reply and must not assume success.
		return ret;
	}

	/**
	 * Writes xmlString to a file named after methodName and returns that bare file name, not the
	 * full path, or null if anything fails. Repeated calls for the same method replace the earlier
	 * contents.
	 */
	private static String saveDataDToFile(String xmlString, String methodName) {
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			fileName = methodName + ".data";
			// The directory is fixed and the name has no timestamp, so AreaGet always writes
			// "AreaGet.data" in the same place.
			File file = new File("/sdcard/zcappliance/" + fileName);
			// Parent and file are created only when the file is missing. An existing file is
			// reused.
			if (!file.exists()) {
				file.getParentFile().mkdir();//创建父目录
				file.createNewFile();//创建文件
			}
			// Opening without append truncates the file, so only the latest reply is kept.
			FileOutputStream fs = new FileOutputStream(file);
			try {
				// getBytes uses the platform default charset.
				fs.write(xmlString.getBytes());
				fs.flush();
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing report file...", e);
			// Any failure, including a missing parent directory, is logged and reported to the
			// caller as null.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * The single place the endpoint is defined, so every request goes to this one fixed URL.
	 */
	private static String getWsUrl() {
		String WS_URL = "http://service.example/AppComm.asmx";
		return WS_URL;
	}

	/**
	 * 登录验证
	 */
	public static String Login(String UserLoginName, String UserPassword, String DevidCode) {
		// Sends the three credential fields. On success the reply text is what callers parse; on
		// failure it is "".
		String methodName = "Login";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserLoginName", UserLoginName);
		params.put("UserPassword", UserPassword);
		params.put("DevidCode", DevidCode);
		// No timeout is passed, so login waits as long as the current shared default.
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取注册验证码
	 */
	public static String RegGetIdentifyingCode(String phone, String DevidCode) {
		String methodName = "RegGetIdentifyingCode";
		Map<String, Object> params = new HashMap<String, Object>();
		// The key here is lowercase "phone", while CheckGetIdentifyingCode sends "Phone". Each
		// must stay as written, because keys go out verbatim as element names.
		params.put("phone", phone);
		params.put("DevidCode", DevidCode);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 验证验证码
	 */
	public static String CheckGetIdentifyingCode(String Phone,
			String IdentifyingCode, String DevidCode) {
		String methodName = "CheckGetIdentifyingCode";
		Map<String, Object> params = new HashMap<String, Object>();
		// Capital "Phone", unlike the registration request above.
		params.put("Phone", Phone);
		params.put("IdentifyingCode", IdentifyingCode);
		params.put("DevidCode", DevidCode);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 重置密码
	 */
	public static String ResetPassword(String Tel, String Password) {
		String methodName = "ResetPassword";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Tel", Tel);
		params.put("Password", Password);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 修改账户信息
	 */
	public static String UpdateUserInfo(String UserLoginName, String UserName,
			String OrgName) {
		String methodName = "UpdateUserInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserLoginName", UserLoginName);
		params.put("UserName", UserName);
		params.put("OrgName", OrgName);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取地区，并将结果保存到文件
	 */
	public static String AreaGet() {
		String methodName = "AreaGet";
		Map<String, Object> params = new HashMap<String, Object>();
		String result = getWsResponse(methodName, params);
		// A failed call gives "", which must not overwrite the areas saved before.
		if (result.length() > 0) {
			// The saved file's name is not checked. The reply is returned whether or not the write
			// worked.
			saveDataDToFile(result, methodName);
		}
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取资讯消息列表
	 */
	public static String InfoGetList(String InfoType,//资讯类型
			int StartIndex,//起始下标
			int Num,//获取行数
			int Operate) {//操作
		String methodName = "InfoGetList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoType", InfoType);
		// Paging here uses a start index and a row count (StartIndex, Num) plus Operate, unlike
		// the CurrentPageIndex/PageSize paging used by the search and data list calls.
		params.put("StartIndex", StartIndex);
		params.put("Num", Num);
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取资讯详细信息
	 */
	public static String InfoGetDetail(String InfoType, int InfoID) {
		String methodName = "InfoGetDetail";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoType", InfoType);
		params.put("InfoID", InfoID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取资讯留言列表
	 */
	public static String InfoMessageGetList(String InfoType, int InfoID,
			int StartIndex, int Num, int Operate) {
		String methodName = "InfoMessageGetList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoType", InfoType);
		params.put("InfoID", InfoID);
		params.put("StartIndex", StartIndex);
		params.put("Num", Num);
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 提交资讯留言
	 */
	public static String InfoMessageSubmit(int InfoID, String InfoType,
			String MessageContent, boolean IsAnonymous) {
		String methodName = "InfoMessageSubmit";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoType", InfoType);
		params.put("InfoID", InfoID);
		params.put("MessageContent", MessageContent);
		// The boolean is boxed and sent as a SOAP boolean value.
		params.put("IsAnonymous", IsAnonymous);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取资讯相关信息列表
	 */
	public static String InfoGetAboutList(int InfoID) {
		String methodName = "InfoGetAboutList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoID", InfoID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取资讯分类列表
	 */
	public static String RssGetInfoSortList() {
		String methodName = "RssGetInfoSortList";
		Map<String, Object> params = new HashMap<String, Object>();
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 搜索信息
	 */
	public static String InfoGetSearchList(String InfoType, String AreaIDList,
			String BeginDate, String EndDate, String Keyword,
			int CurrentPageIndex, int PageSize) {
		String methodName = "InfoGetSearchList";
		Map<String, Object> params = new HashMap<String, Object>();
		// Dates here go out as caller-formatted strings. Only MyAddAlert sends a Date object.
		params.put("InfoType", InfoType);
		params.put("AreaIDList", AreaIDList);
		params.put("BeginDate", BeginDate);
		params.put("EndDate", EndDate);
		params.put("Keyword", Keyword);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取品类收藏列表
	 */
	public static String ProjectPointGetList(int StartIndex, int Num,
			int Operate) {
		String methodName = "ProjectPointGetList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("StartIndex", StartIndex);
		params.put("Num", Num);
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 提交品类收藏
	 */
	public static String ProjectPointSubmit(int PointID, String Operate) {
		String methodName = "ProjectPointSubmit";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		// Operate is a String in this call but an int in the list calls, so the two must not be
		// swapped.
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取品类收藏详细信息
	 */
	public static String ProjectPointGetDetail(int PointID) {
		String methodName = "ProjectPointGetDetail";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取品类历史中标记录
	 */
	public static String ProjectPointGetHistory(int PointID) {
		String methodName = "ProjectPointGetHistory";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取项目日历信息
	 */
	public static String ProjectPointGetCalendar(int PointID) {
		String methodName = "ProjectPointGetCalendar";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取品类信息列表
	 */
	public static String ProjectPointGetBidCatalog(int PointID, String CatalogCode,
			String CatalogName, String CatalogType, int StartIndex, int Num,
			int Operate) {
		String methodName = "ProjectPointGetBidCatalog";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		params.put("CatalogCode", CatalogCode);
		params.put("CatalogName", CatalogName);
		params.put("CatalogType", CatalogType);
		params.put("StartIndex", StartIndex);
		params.put("Num", Num);
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取品类收藏相关信息
	 */
	public static String ProjectPointGetAboutList(int PointID) {
		String methodName = "ProjectPointGetAboutList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PointID", PointID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 搜索品类
	 */
	public static String ProjectPointGetSearchList(String Keyword,
			int StartIndex, int Num, int Operate) {
		String methodName = "ProjectPointGetSearchList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Keyword", Keyword);
		params.put("StartIndex", StartIndex);
		params.put("Num", Num);
		params.put("Operate", Operate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取报价列表
	 */
	public static String DataGetPriceList(String AreaNames, String BidProductName,
			String ScCompanyName, String BidCompanyName, String ProjectType, String Outlookc,
			String StartTime, String EndTime, String OrderBy, int CurrentPageIndex,
			int PageSize) {
		String methodName = "DataGetPriceList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AreaNames", AreaNames);
		params.put("BidProductName", BidProductName);
		params.put("ScCompanyName", ScCompanyName);
		params.put("BidCompanyName", BidCompanyName);
		params.put("ProjectType", ProjectType);
		params.put("Outlookc", Outlookc);
		params.put("StartTime", StartTime);
		params.put("EndTime", EndTime);
		params.put("OrderBy", OrderBy);
		// Page-based paging: CurrentPageIndex and PageSize, passed through unchanged.
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取报价明细
	 */
	public static String DataGetPriceDetail(int BidID) {
		String methodName = "DataGetPriceDetail";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("BidID", BidID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取产品目录
	 */
	public static String DataGetCatalogList(String CatalogType, String CatalogName,
			String CatalogSpec, String AreaName, int CurrentPageIndex, int PageSize) {
		String methodName = "DataGetCatalogList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CatalogType", CatalogType);
		params.put("CatalogName", CatalogName);
		params.put("CatalogSpec", CatalogSpec);
		params.put("AreaName", AreaName);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取医院信息列表
	 */
	public static String DataGetHospitalList(String HName, String HLevel,
			String Hierarchy, String AreaName, int CurrentPageIndex, int PageSize) {
		String methodName = "DataGetHospitalList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("HName", HName);
		params.put("HLevel", HLevel);
		params.put("Hierarchy", Hierarchy);
		params.put("AreaName", AreaName);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取代理公司信息列表
	 */
	public static String DataGetCompanyAgencyList(String FirmName,
			String OperateRange, String CertificateNumber, String AreaName, int CurrentPageIndex,
			int PageSize) {
		String methodName = "DataGetCompanyAgencyList";
		Map<String, Object> params = new HashMap<String, Object>();
		// The put order differs from the argument order, which has no effect because the HashMap
		// decides the order anyway.
		params.put("OperateRange", OperateRange);
		params.put("CertificateNumber", CertificateNumber);
		params.put("AreaName", AreaName);
		params.put("FirmName", FirmName);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取医院资源数据列表
	 */
	public static String DataGetHospitalPriceList(String countryCode,
			String proName, String proConnatation, String outContent, String AreaName,
			int CurrentPageIndex, int PageSize) {
		String methodName = "DataGetHospitalPriceList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("countryCode", countryCode);
		params.put("proName", proName);
		params.put("proConnatation", proConnatation);
		params.put("outContent", outContent);
		params.put("AreaName", AreaName);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取提醒列表
	 */
	public static String MyGetAlertList(String BeginDate, String EndDate) {
		String methodName = "MyGetAlertList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("BeginDate", BeginDate);
		params.put("EndDate", EndDate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取事件列表
	 */
	public static String MyGetEventList(String CurrentDate) {
		String methodName = "MyGetEventList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CurrentDate", CurrentDate);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 添加提醒
	 */
	public static String MyAddAlert(Date AlertTime, String AlertContent,
			String EventType, int EventID) {
		String methodName = "MyAddAlert";
		Map<String, Object> params = new HashMap<String, Object>();
		// A Date value, serialized through the MarshalDate registered in getWsResponse.
		params.put("AlertTime", AlertTime);
		params.put("AlertContent", AlertContent);
		params.put("EventType", EventType);
		params.put("EventID", EventID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 删除提醒
	 */
	public static String MyDeleteAlert(int AlertID) {
		String methodName = "MyDeleteAlert";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AlertID", AlertID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 事件处理
	 */
	public static String MyEventDo(int EventID) {
		String methodName = "MyEventDo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("EventID", EventID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取话题列表
	 */
	public static String BBSGetTopicList(String Keyword, int TopicType,
			int CurrentPageIndex, int PageSize) {
		String methodName = "BBSGetTopicList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Keyword", Keyword);
		params.put("TopicType", TopicType);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 提交话题
	 */
	public static String BBSSubmitTopic(String TopicTitle, String TopicContent) {
		String methodName = "BBSSubmitTopic";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicTitle", TopicTitle);
		params.put("TopicContent", TopicContent);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 删除话题
	 */
	public static String BBSDeleteTopic(int TopicID) {
		String methodName = "BBSDeleteTopic";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicID", TopicID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取回复列表
	 */
	public static String BBSGetReplyList(int TopicID, int CurrentPageIndex, int PageSize) {
		String methodName = "BBSGetReplyList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicID", TopicID);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 删除回复
	 */
	public static String BBSDeleteReply(int ReplyID) {
		String methodName = "BBSDeleteReply";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ReplyID", ReplyID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 提交回复
	 */
	public static String BBSSubmitReply(int TopicID, String ReplyContent) {
		String methodName = "BBSSubmitReply";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TopicID", TopicID);
		params.put("ReplyContent", ReplyContent);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 保存订阅规则
	 */
	public static String RssSetRule(String InfoAreaS, String InfoSorts,
			String InfoTypeS) {
		String methodName = "RssSetRule";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("InfoAreaS", InfoAreaS);
		params.put("InfoSorts", InfoSorts);
		params.put("InfoTypeS", InfoTypeS);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取订阅规则
	 */
	public static String RssGetRule() {
		String methodName = "RssGetRule";
		Map<String, Object> params = new HashMap<String, Object>();
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取订阅消息列表
	 */
	public static String RssGetList(String KeyWord,
			int CurrentPageIndex, int PageSize) {
		String methodName = "RssGetList";
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is spelled "KeyWord" here but "Keyword" in the other search calls, and each
		// spelling must stay as written.
		params.put("KeyWord", KeyWord);
		params.put("CurrentPageIndex", CurrentPageIndex);
		params.put("PageSize", PageSize);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 检测最新版本
	 */
	public static String CheckVersion(String VersionCode) {
		String methodName = "CheckVersion";
		Map<String, Object> params = new HashMap<String, Object>();
		// The version code is sent as text. Any comparison happens on the server.
		params.put("VersionCode", VersionCode);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 获取账户信息
	 */
	public static String UserInfoGet() {
		String methodName = "UserInfoGet";
		Map<String, Object> params = new HashMap<String, Object>();
		// With no parameters the body element is empty, so the only thing that can tell users
		// apart is the TokenID header.
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 绑定个推ClientID
	 */
	public static String UserInfoBindGeTui(String GeTuiID) {
		String methodName = "UserInfoBindGeTui";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GeTuiID", GeTuiID);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}

	/**
	 * 推送设置
	 */
	public static String PushSetting(boolean IsAlertNotice, boolean IsAlertRss,
			boolean IsAlertEvent) {
		String methodName = "PushSetting";
		Map<String, Object> params = new HashMap<String, Object>();
		// The three switches are sent together, so each call sets all of them at once.
		params.put("IsAlertNotice", IsAlertNotice);
		params.put("IsAlertRss", IsAlertRss);
		params.put("IsAlertEvent", IsAlertEvent);
		String result = getWsResponse(methodName, params);
		Log.d(TAG, methodName + ": " + result);
		return result;
	}
}
