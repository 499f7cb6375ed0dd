/*
 * Holds compile-time constants shared across the app: storage paths under the external storage
 * root, the default server address parts, preference and intent-extra key strings, broadcast
 * actions, status strings and numeric request codes. There is no state or behaviour beyond
 * evaluating FILE_DIR_PATH once, when the class is first loaded, by calling Environment at that
 * moment. The image and share-icon paths are concatenated from it, so changing that one value
 * moves the whole directory tree.
 */
package com.zennelio.appliance.global;

import android.os.Environment;

public class Constant {
	/**
	 * Evaluated once at class load from the external storage root, with no trailing slash; if the
	 * root is /storage/emulated/0 the value is /storage/emulated/0/zcappliance.
	 */
	public static final String FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zcappliance";
	
	/**
	 * Ends in a slash so a file name can be appended directly, giving for example
	 * .../zcappliance/image/a.png.
	 */
	public static final String IMAGE_SD_PATH = FILE_DIR_PATH + "/image/";

	/**
	 * Lies inside IMAGE_SD_PATH; ZCapplianceApplication.onCreate copies the bundled icon here only
	 * when this file is absent.
	 */
	public static final String SHARE_ICON_SD_PATH = FILE_DIR_PATH + "/image/share_icon.png";


	// server base info
	public static final String ServerHost = "http://releaseserver.example";
	/**
	 * Kept as a string rather than an int because ZCapplianceApplication.getVersionUrl
	 * concatenates it straight into the URL after a colon.
	 */
	public static final String ServerPort = "80";
	public static final String ServerName = "AppWebAPI";
	public static final String ServerAccount = "AccountApi";
	
	public static final String SHARED_PREFERENCES_NAME = "data";
	public static final String HTTP_SERVER_HOST = "http_server_host";
	public static final String HTTP_SERVER_PORT = "http_server_port";
	public static final String HTTP_SERVER_NAME = "http_server_name";

	public static final String MESSAGE_PARAM_ERROR = "ParamError";
	/**
	 * Same string as NULL_ERROR_CODE, so the two constants are interchangeable in any string
	 * comparison.
	 */
	public static final String MESSAGE_NULL_ERROR = "NullError";
	public static final String MESSAGE_SYSTEM_ERROR = "SystemError";
	public static final int LOAD_CODE_SUCCESS = 100003;		//加载数据成功
	public static final int LOAD_CODE_FALID = 100004;			//加载数据失败

	public static final String BROADCAST_FINISH_ALL_ACTIVITY_ACTION = "broadcast_finish_all_activity_action";
	public static final String BROADCAST_RECEIVE_NEW_NOTIFCATION_ACTION = "broadcast_receive_new_notifcation_action";

	// http请求返回数据状态码
	public static final String NULL_ERROR_CODE = "NullError";
	/**
	 * Both status values are strings, so comparing against them needs equals rather than ==.
	 */
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_ERROR = "-1";


	// intent extras for dialog fragment
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_TYPE = "dialog_type";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_TITLE = "dialog_title";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONTEXT = "dialog_context";
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CONFIRM = "dialog_confirm";
	/**
	 * The stored key keeps the CANCLE spelling; readers and writers must use this constant rather
	 * than retyping the string.
	 */
	public static final String INTENT_PUT_VALUE_KEY_OF_DIALOG_CANCLE = "dialog_cancle";

	// 外部文件调用Intent.ACTION_GET_CONTENT的返回码
	public static final int ACTION_GET_CONTENT_RESULT_CODE = 1;
	/**
	 * Differs from ACTION_GET_CONTENT_RESULT_CODE (1) so a result can be matched to its request;
	 * CAMERA below also has the value 1.
	 */
	public static final int PHOTO_DIR_RESULT_CODE = 2;

	// SharedPreferences storage key
	public static final String ACCOUNT = "account";
	public static final String SYNC_AREA_PRODUCT_TIME_KEY = "sync_area_product_time_key";
	public static final String CLIENT_ID_KEY = "client_id_key";
	public static final String ON_LOGIN_KEY = "on_login_key";
	public static final String COMMON_WARNING_DIALOG_TITLE_KEY = "common_warning_dialog_title_key";
	public static final String COMMON_WARNING_DIALOG_CONTEXT_KEY = "common_warning_dialog_context_key";
	public static final String SHOWING_COMMON_DIALOG_KEY = "showing_common_dialog_key";
	public static final String IMAGE_URL_LIST_KEY = "image_url_list_key";
	public static final String IMAGE_POSITION_KEY = "image_position_key";
	public static final String CHANGE_INFO_TEXT = "change_info_text";
	public static final String CHANGE_INFO_FLAG = "change_info_flag";
	public static final String IS_REMEMBER_KEY = "is_remember_key";
	public static final String IS_LOGIN_SYSTEM_KEY = "is_login_system_key";
	/**
	 * The string ends in _finish_key rather than matching the constant name; stored data uses this
	 * exact string, so changing it would leave earlier values unreadable under the new key.
	 */
	public static final String IS_FINISH_MAIN_ACTIVITY_KEY = "is_finish_main_finish_key";
	public static final String IS_MANUAL_EXIT_SYSTEM_KEY = "is_manual_exit_system_key";
	public static final String CUSTOMER_CODE_KEY = "customer_code_key";
	public static final String CUSTOMIZED_SELECT_AREA_KEY = "customized_select_area_key";
	public static final String CUSTOMIZED_SELECT_PRODUCT_TYPE_KEY = "customized_select_product_type_key";
	public static final String CUSTOMIZED_SELECT_INFO_TYPE_KEY = "customized_select_info_type_key";
	public static final String DISTRIB_DATE_KEY = "distrib_date_key";
	public static final String IS_PUSH_KEY = "is_push_key";
	public static final String PUSH_DATA_KEY = "push_data_key";
	public static final String NOTIFICATION_ID_KEY = "notification_id_key";
	public static final String IS_FIRST_REGISTERED_COMPLETE_KEY = "is_first_registered_complete_key";
	public static final String USERNAME_KEY = "user_name_key";
	public static final String PASSWORD_KEY = "password_key";
	public static final int timeOut = 12000;
	public static final int connectOut = 12000;
	public static final int getOut = 60000;
	
	public static final int downLoadPause = 3;
	// read notification setting
	public static final String NOTIFICATION_SETTTIN = "notification_setting";
	public static final String NOTIFICATION_VIBRATE = "notification_vibrate";
	public static final String NOTIFICATION_SOUND = "notification_sound";
	public static final String PREFS_NAME = "prefsname";
	public static final String REMEMBER_USERNAME_KEY = "remember";
	/**
	 * AREAR_ID_CHAR_SPLIT and AREAR_ID_CHAR_SUFFIX are plain separator strings; splitting "a;b" on
	 * the first gives "a" and "b".
	 */
	public static final String AREAR_ID_CHAR_SPLIT = ";";
	public static final String AREAR_ID_CHAR_SUFFIX = "--";
	public static final String SUBSCRIBE_INFORMATION_SETTING_KEY = "subscribe_information_setting_key";
	
	public static final String USER_CODE = "user_code";
	public static final String USER_NAME_REMEMBER = "user_name_remember";
	public static final String USER_NAME_VALUE = "user_name_value";
	public static final String USER_PASSWORD_REMEMBER = "user_password_remember";
	public static final String USER_PASSWORD_VALUE = "user_password_value";
	public static final int CAMERA = 1;// 表示调用照相机
	/**
	 * Evaluation flags are the strings "1" and "0", not booleans or ints.
	 */
	public static final String HAS_EVALUATION = "1";
	public static final String HAS_NOT_EVALUATION = "0";
	// 照片说明
	public static final String PHOTO_DESCEIPTION = "phtoto_description";
	
	public static final int page_size = 20;
	
	/**
	 * Operate_Current, Operate_Before and Operate_New take the distinct values 0, 1 and 2.
	 */
	public static final int Operate_Current = 0;
	public static final int Operate_Before = 1;
	public static final int Operate_New = 2;


}
