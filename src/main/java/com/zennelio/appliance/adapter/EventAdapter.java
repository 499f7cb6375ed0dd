/*
 * Shows calendar, custom and other events grouped under project headers, with a reminder switch, a
 * complete button and a follow button per row. The tag field picks the rows: "全部" reads dataList
 * and any other value reads temList. notifyDataSetChanged rebuilds temList from dataList by the
 * IsMy flag and refills projectIdSet with the visible project ids, which getView consumes to
 * decide which row carries a project header. filterData must be followed by notifyDataSetChanged
 * before the list reflects a new tag. When a handler is set, button clicks become Handler messages
 * for the owner.
 */
package com.zennelio.appliance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * 类说明 ：事件列表
 */
public class EventAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;

	public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Holds the maps from dataList that match the current tag; it is cleared and rebuilt on every
	 * notifyDataSetChanged.
	 */
	public List<Map<String, Object>> temList = new ArrayList<Map<String, Object>>();

	/**
	 * Project ids that have not yet had a header row bound since the last notifyDataSetChanged;
	 * getView removes an id when it shows that project's header.
	 */
	private Set<String> projectIdSet = new HashSet<String>();

	/**
	 * Positions that were given a header, so the header still shows when the same position is
	 * bound again after its id was removed from projectIdSet.
	 */
	private Set<Integer> postionSet = new HashSet<Integer>();

	private LayoutInflater mInflater;
	
	private Handler mHandler;
	
	public String tag = "全部";
	
	public Handler getmHandler() {
		return mHandler;
	}


	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}


	public EventAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		if ("全部".equals(tag)) {
			return (dataList != null) ? dataList.size() : 0;
		} else {
			return (temList != null) ? temList.size() : 0;
		}
	}

	public Object getItem(int position) {
		if ("全部".equals(tag)) {
			return dataList.get(position);
		} else {
			return temList.get(position);
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewCache = null;

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.event_listview_item, null);
			viewCache = new ViewHold();
			viewCache.mEventProjectName = (TextView) convertView
					.findViewById(R.id.event_project_name);
			viewCache.mLine = convertView.findViewById(R.id.line);
			viewCache.mEventContent = (TextView) convertView
					.findViewById(R.id.event_content);
			viewCache.mEventEndTime = (TextView) convertView
					.findViewById(R.id.event_enddate_time);
			viewCache.mEventIsOpen = (ImageView) convertView
					.findViewById(R.id.event_isOpen);
			viewCache.mBtnCompleted = (TextView) convertView
					.findViewById(R.id.btn_completed);
			viewCache.mBtnConcernArea = convertView
					.findViewById(R.id.btn_concern_area);

			viewCache.mStar = convertView.findViewById(R.id.star);

			viewCache.mConnernLable = (TextView) convertView
					.findViewById(R.id.connern_lable);

			viewCache.mEventType = convertView.findViewById(R.id.event_type);

			convertView.setTag(viewCache);
		}

		viewCache = (ViewHold) convertView.getTag();
		Map<String, Object> map;

		if ("全部".equals(tag)) {
			map = dataList.get(position);
		} else {
			map = temList.get(position);
		}
		// Listeners and the position tag are set on every bind, not only on inflate, because a
		// recycled view still holds the position of the row it showed before; onClick reads this
		// tag to find the row.
		viewCache.mEventIsOpen.setOnClickListener(this);
		viewCache.mBtnCompleted.setOnClickListener(this);
		viewCache.mBtnConcernArea.setOnClickListener(this);
		viewCache.mBtnConcernArea.setTag(Integer.valueOf(position));
		viewCache.mBtnCompleted.setTag(Integer.valueOf(position));
		viewCache.mEventIsOpen.setTag(Integer.valueOf(position));
		// Flags are compared as text through String.valueOf, so both a Boolean true and the string
		// "true" match, and a missing key gives "null", which counts as false.
		if ("true".equals(String.valueOf(map.get("IsAlert")))) {
			viewCache.mEventIsOpen.setBackgroundResource(R.drawable.switch_open);

			if ("系统提醒".equals(String.valueOf(map.get("AlertType")))) {
				// 系统提示，不能手动关闭
				viewCache.mEventIsOpen.setEnabled(false);

			} else {
				viewCache.mEventIsOpen.setEnabled(true);
			}

		} else {
			viewCache.mEventIsOpen
					.setBackgroundResource(R.drawable.switch_close);
			viewCache.mEventIsOpen.setEnabled(true);
		}
		// Reset to white first because a recycled row may still carry the followed-event
		// background.
		convertView.setBackgroundColor(mContext.getResources().getColor(
				R.color.white));
		if ("日历事件".equals(String.valueOf(map.get("EventType")))) {
			viewCache.mEventType
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.event_type_rili));
			if ("true".equals(String.valueOf(map.get("IsMy")))) {
				// 已关注的事件：显示已完成按钮，并使用已关注背景色
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.already_concerned_project));
				viewCache.mBtnCompleted.setVisibility(View.VISIBLE);
				if ("true".equals(String.valueOf(map.get("IsDo")))) {
					viewCache.mBtnCompleted.setVisibility(View.VISIBLE);
					viewCache.mBtnCompleted.setEnabled(false);
					viewCache.mBtnCompleted.setText("已完成");
					viewCache.mBtnCompleted
							.setBackgroundResource(R.drawable.btn_gray);
				} else {
					viewCache.mBtnCompleted.setEnabled(true);
					viewCache.mBtnCompleted.setText("完成");
					viewCache.mBtnCompleted.setBackgroundColor(0xFF3CA55C);
				}
				viewCache.mStar.setBackgroundResource(R.drawable.icon_attention); // 取消关注图标
				viewCache.mConnernLable.setText("取消关注");
				// The follow button keeps two tags: the position under the plain tag and, keyed by
				// its own id, the "取消" or "关注" label that onClick sends as the message object.
				viewCache.mBtnConcernArea.setTag(viewCache.mBtnConcernArea
						.getId(), "取消");
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
				viewCache.mBtnCompleted.setVisibility(View.GONE);
				viewCache.mConnernLable.setText("我要关注");
				viewCache.mStar
						.setBackgroundResource(R.drawable.icon_unattention);// 关注图标
				viewCache.mBtnConcernArea.setTag(viewCache.mBtnConcernArea
						.getId(), "关注");
			}
		} else if ("自定义事件".equals(String.valueOf(map.get("EventType")))) {
			viewCache.mBtnCompleted.setVisibility(View.GONE);
			viewCache.mEventType.setBackgroundColor(mContext.getResources()
					.getColor(R.color.event_type_zidingyi));
		} else {
			viewCache.mBtnCompleted.setVisibility(View.GONE);
			viewCache.mEventType.setBackgroundColor(mContext.getResources()
					.getColor(R.color.event_type_teshu));
		}

		viewCache.mEventContent.setText(String.valueOf(map.get("EventContent")));
		viewCache.mEventEndTime.setText("截止时间：" + map.get("EventEndDate"));

		// Content takes the data_in_one_day color when DateUtil judges the end date, read as
		// yyyy-MM-dd HH:mm:ss, to fall on the current day, and grey otherwise.
		if (DateUtil.isCurrentDay(
				String.valueOf(map.get("EventEndDate")),
				"yyyy-MM-dd HH:mm:ss")) {
			viewCache.mEventContent.setTextColor(mContext.getResources()
					.getColor(R.color.data_in_one_day));
		} else {
			viewCache.mEventContent.setTextColor(mContext.getResources()
					.getColor(R.color.grey_word_color));
		}
		// 每个项目的第一条事件显示项目标题
		if (projectIdSet.remove(String.valueOf(map.get("ProjectID")))) {
			((View) viewCache.mEventProjectName.getParent())
					.setVisibility(View.VISIBLE);
			viewCache.mLine.setVisibility(View.GONE);
			// ProjectID "0" puts events with no project under "其他事件", with no follow button. Only
			// calendar events, whose follow label is set above, show the follow button.
			if ("0".equals(String.valueOf(map.get("ProjectID")))) {
				viewCache.mEventProjectName.setText("其他事件");
				viewCache.mBtnConcernArea.setVisibility(View.GONE);
			} else {
				viewCache.mEventProjectName.setText(String.valueOf(map
						.get("EventProjectName")));

				viewCache.mBtnConcernArea.setVisibility("日历事件".equals(String.valueOf(map
						.get("EventType"))) ? View.VISIBLE : View.GONE);
			}

			// Recording the position lets a later rebind of this row, for example after scrolling
			// back, show the header again. Example: rows 0 and 1 with ProjectID "7" and row 2 with
			// "0": binding row 0 removes "7" and shows its header, row 1 finds neither "7" nor its
			// position and shows only the divider line, and row 2 removes "0" and shows "其他事件".
			postionSet.add(position);
		} else {

			// The header belongs to whichever position first consumed the project id, so this
			// branch repeats the header text and button setup for that position.
			if (postionSet.contains(position)) {
				((View) viewCache.mEventProjectName.getParent())
						.setVisibility(View.VISIBLE);
				viewCache.mLine.setVisibility(View.GONE);
				if ("0".equals(String.valueOf(map.get("ProjectID")))) {
					viewCache.mEventProjectName.setText("其他事件");
					viewCache.mBtnConcernArea.setVisibility(View.GONE);
				} else {
					viewCache.mBtnConcernArea.setVisibility("日历事件".equals(String.valueOf(map
							.get("EventType"))) ? View.VISIBLE : View.GONE);
					viewCache.mEventProjectName.setText(String.valueOf(map
							.get("EventProjectName")));
				}
			} else {

				((View) viewCache.mEventProjectName.getParent())
						.setVisibility(View.GONE);
				viewCache.mLine.setVisibility(View.VISIBLE);

			}
		}

		return convertView;
	}

	private static class ViewHold {
		private View mEventType;
		
		private TextView mEventProjectName;
		
		private View mLine;

		private TextView mEventContent;

		private TextView mEventEndTime;

		private ImageView mEventIsOpen;
		
		private TextView mBtnCompleted;
		
		private View mBtnConcernArea;
		
		private View mStar;
		
		private TextView mConnernLable;
	}

	@Override
	public void onClick(View v) {
		// Each message carries the row position in arg1 and the clicked view's id in arg2, so the
		// handler can tell the switch, complete and follow buttons apart.
		int id = v.getId();
		if (id == R.id.btn_concern_area) {
			int position = ((Integer) v.getTag()).intValue();
			Message msg = Message.obtain();
			msg.arg1 = position;
			msg.arg2 = id;
			// For the follow button the object is the "关注" or "取消" label stored by getView, not
			// the row map.
			msg.obj = v.getTag(v.getId());
			if (mHandler != null)
				mHandler.sendMessage(msg);
		} else {
			int position = ((Integer) v.getTag()).intValue();
			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.arg1 = position;
				msg.arg2 = id;
				// For the switch and complete buttons the object is the row map, looked up in
				// whichever list the current tag selects.
				msg.obj = getItem(position);
				mHandler.sendMessage(msg);
			}
		}
	}

	public void filterData(String tag) {
		// Only stores the tag; temList and projectIdSet stay stale until notifyDataSetChanged
		// runs.
		this.tag = tag;
	}

	@Override
	public void notifyDataSetChanged() {
		// All three collections are cleared before the parent notifies the list, so header state
		// starts fresh on every refresh.
		projectIdSet.clear();
		postionSet.clear();
		temList.clear();
		if ("已关注".equals(tag)) {
			for (Map<String, Object> map : dataList) {
				if ("true".equals(String.valueOf(map.get("IsMy")))) {
					temList.add(map);
				}
			}
			for (Map<String, Object> map : temList) {
				projectIdSet.add(String.valueOf(map.get("ProjectID")));
			}

		} else if ("未关注".equals(tag)) {
			for (Map<String, Object> map : dataList) {
				// Only the text "false" qualifies, so a row whose IsMy is missing appears under
				// neither "已关注" nor "未关注".
				if ("false".equals(String.valueOf(map.get("IsMy")))) {
					temList.add(map);
				}
			}
			for (Map<String, Object> map : temList) {
				projectIdSet.add(String.valueOf(map.get("ProjectID")));
			}
		} else {
			for (Map<String, Object> map : dataList) {
				projectIdSet.add(String.valueOf(map.get("ProjectID")));
			}
		}
		super.notifyDataSetChanged();
	}

}
