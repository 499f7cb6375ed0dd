/*
 * Feeds a month grid to a grid view. The constructor finds the Sunday that starts the grid and the
 * cell holding the given date. getView draws each cell from that Sunday, and getItem and
 * getDateByClickItem turn a cell position back into a date string. Cell colour follows a fixed
 * priority: the selected cell first, then today, then days outside the month, then ordinary days.
 * Callers fill tipNumMap, set currentDateTipNum and may move currentFlag; the adapter reads these
 * only when cells are redrawn.
 */
package com.zennelio.appliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日历适配器：一个月的网格。第0-6格是星期（日到六），从第7格起是六周的日期，
 * 月前月后补上相邻月份的日子（灰色）。日期都按"yyyy-MM-dd"。
 */
@SuppressLint("InflateParams")
public class CalendarAdapter extends BaseAdapter {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six weeks always cover a month: at most 6 leading days plus 31 days is 37 cells, which fits
	 * in 42.
	 */
	private static final int DAY_CELLS = 6 * 7;

	private Context mContext;
	private LayoutInflater mInflater;
	/** 网格第一天（第7格） */
	private Calendar firstDay = Calendar.getInstance();
	private int currentMonth;
	private String todayStr;
	private String currentDateTipNum;

	/** 选中的格子，初始为传入日期所在的格子 */
	public int currentFlag;
	/** 每天的提醒数：key是"yyyy-MM-dd" */
	public Map<String, String> tipNumMap = new HashMap<String, String>();

	public CalendarAdapter(Context context, Date currentDate) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		todayStr = DateUtil.getDateFormat(new Date(), "yyyy-MM-dd");
		firstDay.setTime(currentDate);
		currentMonth = firstDay.get(Calendar.MONTH);
		int dayOfMonth = firstDay.get(Calendar.DAY_OF_MONTH);
		firstDay.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so this counts the previous month's days that
		// fill the first week; a month starting on Wednesday (4) gives 3.
		int leadingDays = firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Moves firstDay back to the Sunday on or before the 1st; getDay treats that day as cell
		// 7.
		firstDay.add(Calendar.DAY_OF_MONTH, -leadingDays);
		// In the month that starts on Wednesday, the 15th lands in cell 7 + 3 + 14 = 24.
		currentFlag = 7 + leadingDays + dayOfMonth - 1;
	}

	public int getCount() {
		// Always 49 cells (7 weekday headers plus 42 day cells), whatever the length of the month.
		return 7 + DAY_CELLS;
	}

	public Object getItem(int position) {
		return position < 7 ? WEEK_NAMES[position] : getDateByClickItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 今天的提醒数，服务器没给今天的数时显示它；null不显示
	 */
	public void setCurrentDateTipNum(String tipNum) {
		currentDateTipNum = tipNum;
	}

	/**
	 * 第position格的日期"yyyy-MM-dd"（position从7起）
	 */
	public String getDateByClickItem(int position) {
		return DateUtil.getDateFormat(getDay(position).getTime(), "yyyy-MM-dd");
	}

	private Calendar getDay(int position) {
		// The clone keeps firstDay, which every cell shares, from being shifted; cell 7 is
		// firstDay itself, and add rolls over month and year ends.
		Calendar day = (Calendar) firstDay.clone();
		day.add(Calendar.DAY_OF_MONTH, position - 7);
		return day;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_grid_itme, parent, false);
		}
		TextView dayView = (TextView) convertView.findViewById(R.id.tvtext);
		TextView tipView = (TextView) convertView.findViewById(R.id.tip_num);
		// Views are recycled, so the background and the badge are reset on every bind; without
		// this, a reused view would keep another cell's highlight or count.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		tipView.setVisibility(View.GONE);
		if (position < 7) {
			dayView.setText(WEEK_NAMES[position]);
			dayView.setTextColor(Color.GRAY);
			return convertView;
		}
		Calendar day = getDay(position);
		String dateStr = getDateByClickItem(position);
		dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		if (position == currentFlag) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_light));
			dayView.setTextColor(Color.WHITE);
		} else if (todayStr.equals(dateStr)) {
			dayView.setTextColor(Color.RED);
		} else if (day.get(Calendar.MONTH) != currentMonth) {
			dayView.setTextColor(Color.LTGRAY);
		} else {
			dayView.setTextColor(Color.BLACK);
		}
		String tipNum = tipNumMap.get(dateStr);
		// A count for today found in the map wins; currentDateTipNum is used only when the map has
		// no entry for today.
		if (tipNum == null && todayStr.equals(dateStr)) {
			tipNum = currentDateTipNum;
		}
		// A count of "0" hides the badge just as a missing count does.
		if (tipNum != null && !"0".equals(tipNum)) {
			tipView.setText(tipNum);
			tipView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
