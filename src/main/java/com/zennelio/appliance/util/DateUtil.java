/*
 * Parses and formats dates with a new SimpleDateFormat on every call, using the default locale and
 * time zone, and sorts a date string by how many calendar days it lies before today.
 */
package com.zennelio.appliance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 按格式把文本转成日期，文本为空或不符合格式时返回null
	 */
	public static Date getDateFormat(String dateStr, String pattern) {
		if (isEmpty(dateStr)) {
			return null;
		}
		try {
			// A new formatter per call means no formatter instance is shared between threads.
			return new SimpleDateFormat(pattern).parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按格式把日期转成文本
	 */
	public static String getDateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 当前时间按格式转成文本
	 */
	public static String getDateFormat(String pattern) {
		return getDateFormat(new Date(), pattern);
	}

	/**
	 * 当前时间按格式转成文本
	 */
	public static String getDateFormatByType(String pattern) {
		return getDateFormat(pattern);
	}

	/** 是否今天 */
	public static boolean isCurrentDay(String dateStr, String pattern) {
		// Unparsable text gives -1, so it is not today.
		int days = daysBeforeToday(dateStr, pattern);
		return days == 0;
	}

	/** 是否1到3天前 */
	public static boolean inOneORThreeDay(String dateStr, String pattern) {
		int days = daysBeforeToday(dateStr, pattern);
		// A date three days ago gives 3 and counts; four days ago gives 4 and belongs to
		// inFourORSevenDay.
		return days >= 1 && days <= 3;
	}

	/** 是否4到7天前 */
	public static boolean inFourORSevenDay(String dateStr, String pattern) {
		int days = daysBeforeToday(dateStr, pattern);
		return days >= 4 && days <= 7;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 日期比今天早几天（按日历日算，今天为0，将来为负），无法解析时返回-1
	 */
	private static int daysBeforeToday(String dateStr, String pattern) {
		// Future dates give negative numbers, and one day ahead gives -1, the same as unparsable
		// text.
		Date date = getDateFormat(dateStr, pattern);
		if (date == null) {
			return -1;
		}
		// Both ends are cut to midnight, so 23:59 yesterday and 00:01 today are exactly one day
		// apart.
		long diff = startOfDay(new Date()) - startOfDay(date);
		// 夏令时的日子不是24小时，四舍五入到整天
		return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
