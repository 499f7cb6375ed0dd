/*
 * Groups stateless string helpers behind one eagerly created shared instance that callers reach
 * through get(). The helpers cover blank checks, array lookup, random letter-and-digit codes,
 * substring counting and MD5 hex digests.
 */
package org.apache.commons.wsclient;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 通用工具类
 */
public final class ToolUtil {

	private static ToolUtil bean = new ToolUtil();

	private ToolUtil(){}

	public static ToolUtil get(){
		return bean;
	}

	/**
	 * 是否为空(null、空串或只有空白)
	 */
	public boolean isBlank(String str){
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 字符串在数组中的位置,没有返回-1
	 */
	public int getArrIndex(String[] arr, String str){
		if(arr != null){
			for(int i=0; i<arr.length; i++){
				// Null entries are skipped, so a null str never matches and the method returns -1.
				if(arr[i] != null && arr[i].equals(str)){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 指定长度的随机串(字母和数字)
	 */
	public String getRandom(int length){
		String chars = Constant.LETTERS + Constant.NUMBERS;
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<length; i++){
			// Each character is drawn uniformly from the combined letter and digit pool. A length
			// of zero or less gives an empty string.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 子串在字符串中出现的次数
	 */
	public int getStrCharNum(String str, String sub){
		if(isBlank(str) || sub == null || sub.length() == 0){
			return 0;
		}
		int num = 0;
		// The search resumes after the whole match, so overlapping matches are not counted: "aa"
		// in "aaaa" counts 2, not 3.
		for(int i = str.indexOf(sub); i >= 0; i = str.indexOf(sub, i + sub.length())){
			num++;
		}
		return num;
	}

	/**
	 * MD5(32位小写十六进制)
	 */
	public String md5(String str){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				// Masking to 0..255 stops negative bytes from sign-extending. Each of the 16
				// digest bytes becomes two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str throws inside the try, so it also ends up returning null.
			return null;
		}
	}
}
