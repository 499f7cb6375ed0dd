/*
 * Formats dates and does date arithmetic through one stateless shared instance. Each format method
 * builds a new SimpleDateFormat on every call, so no formatter is shared between callers or
 * threads, and each ...Str method turns a null date into an empty string instead of formatting it.
 */
package org.apache.commons.wsclient;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_FORMAT_JIE = "yyyy-MM-dd HH:mm";
	public static final String DATE_NO_FORMAT = "yyyyMMddHHmmss";
	
	private static DateUtil bean = new DateUtil();
	
	private DateUtil(){}
	
	public static DateUtil get(){
		return bean;
	}
	
	public SimpleDateFormat formatDate(){
		return new SimpleDateFormat(DATE_FORMAT); 
	}
	public SimpleDateFormat formatTime(){
		return new SimpleDateFormat(TIME_FORMAT); 
	}
	public SimpleDateFormat formatDateTime(){
		return new SimpleDateFormat(DATE_TIME_FORMAT); 
	}
	public SimpleDateFormat formatDateTimeJie(){
		return new SimpleDateFormat(DATE_TIME_FORMAT_JIE); 
	}
	public SimpleDateFormat formatDateNo(){
		return new SimpleDateFormat(DATE_NO_FORMAT); 
	}
	
	public String formatDateStr(Date date){
		return date==null?"":formatDate().format(date); 
	}
	public String formatTimeStr(Date date){
		return date==null?"":formatTime().format(date); 
	}
	public String formatDateTimeStr(Date date){
		return date==null?"":formatDateTime().format(date); 
	}
	public String formatDateTimeJieStr(Date date){
		return date==null?"":formatDateTimeJie().format(date); 
	}
	public String formatDateNoStr(Date date){
		return date==null?"":formatDateNo().format(date); 
	}
	
	/**
	 * 计算时间差,返回结果:秒
	 * @param start 开始时间
	 * @param end   结束时间,为空时取当前时间
	 * @return 开始时间为空返回0
	 */
	public long getDateDiff(Date start, Date end){
		long result = 0;
		
		if(start!=null){
			if(end==null){
				end = new Date();
			}
			// Dividing the millisecond difference by 1000 truncates toward zero: 1500 ms gives 1,
			// and an end 1500 ms before start gives -1.
			result = (end.getTime() - start.getTime())/1000;
		}
		
		return result;
	}
	
	/**
	 * 拆分时间:秒
	 * @param date
	 * @param type 1:减,其他:加
	 * @param seconds
	 * @return
	 */
	public Date getDetachDate(Date date, int type, int seconds){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date==null?new Date():date);
		if(type == 1){
			// The lenient Calendar carries an out-of-range second into the minutes: second 50 plus
			// 20 sets 70, which reads back as 10 seconds into the next minute. A null date starts
			// from now.
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND)-seconds);
		}else{
			calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND)+seconds);
		}
		return calendar.getTime();
	}

	/**
	 * 根据月份获得天数
	 * @param year
	 * @param month
	 * @return
	 */
	public int getDays(int year, int month) {
		int day = 31;
		
		//小月
		if(month==4 || month==6 || month==9 || month==11){
			day = 30;
		}
		
		//二月
		if(month == 2){
			// Any year divisible by 4 gives February 29 days; months outside 1 to 12 fall through
			// to 31.
			if(year%4 == 0){
				day = 29;
			}else{
				day = 28;
			}
		}
		
		return day;
	}
	
}
