/*
 * Holds only shared static values: HTTP method names, character-set names, the log tag BeanUtil
 * uses for its error messages, layout side names, the property names of a group object and
 * character groups for checking typed input.
 */
package org.apache.commons.wsclient;

import java.io.Serializable;

/**
 * Declares no instance fields, so serializing an instance carries no data.
 */
@SuppressWarnings("serial")
public class Constant implements Serializable{
	
	//============工具常量开始============//
	
	//============通用在常量开始============//
	
	public static final long DAY_SECONDS = 86400L;//一天的秒
	
	//============通用常量结束============//

	//==========[w]工具类封装服务公共key开始==========//
	public static final String REQUEST_GET = "GET";
	public static final String REQUEST_POST = "POST";
	//==========[w]工具类封装服务公共key结束==========//
	
	//==========拍照信息开始==========//
	
	public static final int PHOTO_SIZE = 200;
	
	//==========拍照信息结束==========//

	
	//----------编码开始----------//
	public static final String ENCODING_GB2312 = "GB2312";
	public static final String ENCODING_GBK = "GBK";
	//----------编码结束----------//
	
	public static final String TAG_NAME = "apache_wsclient";
	
	//---------屏幕对齐方式--------//
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";

	
	//============工具常量结束============//
	
	//============通用常量开始============//
	
	//GROUP对象属性
	public static final String[] GROUP_PROP = new String[]{"id", "name", "num"};
	
	//============通用常量结束============//
	
	public static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	public static final String NUMBERS = "0123456789";
	public static final String OTHER_CHARS =" !@#*()_-+=[];:/?.·！……￥（）——【】；‘’“”，《。》、？";
	/**
	 * The \\ and \" escapes each stand for one backslash and one double quote, so the string holds
	 * 14 characters.
	 */
	public static final String NOT_INPUT_CHARS ="`~$%^&{}\\'|\"><";//不能录入的字符
}
