/*
 * Shows a month calendar grid as the header of an event list, loads the selected day's events and
 * the per-day alert counts from the web service, and sends alert, completion and follow changes
 * back. Row buttons in EventAdapter post to mHandler, which picks a dialog or a submit method from
 * msg.arg2. Each submit method runs its request through AbThread and, on success, edits the row
 * map and calls loadEventListDataFromServer(false) to refresh. currentDate and mCalendarAdapter
 * are shared state: paging replaces both, and every load reads the selected cell from whichever
 * adapter is current. initView must run before any load, since loads use the grid, both adapters
 * and the header views.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;
import com.ab.util.AbAppUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ActivityCommonDialog;
import com.zennelio.appliance.adapter.CalendarAdapter;
import com.zennelio.appliance.adapter.EventAdapter;
import com.zennelio.appliance.global.ZCapplianceApplication;
import com.zennelio.appliance.model.BaseModel;
import com.zennelio.appliance.util.CommonJSONParser;
import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.webservice.WebService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for grid cell clicks, the two month arrows and the three filter
 * check boxes; the dialogs and web calls are wired up inside its methods.
 */
public class CalendarEventFragment extends BasicFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "CalendarEventFragment";
	private GridView mGridView;
	private CalendarAdapter mCalendarAdapter;
	private EventAdapter mEventAdapter;
	private TextView mCurrentDateView;
	private TextView mLastDateView;
	private TextView mNextDateView;
	private View mLastMonthView;
	private View mNextMonthView;
	private AbActivity mContext;
	private AbActivity mAbActivity;
	private boolean isCreateView;
	/**
	 * The month on screen, including its day of month; paging moves it with Calendar.add, and each
	 * new CalendarAdapter is built from it.
	 */
	private Date currentDate = new Date();
	private CheckBox filter1;
	private CheckBox filter2;
	private CheckBox filter3;
	private ListView mListView;
	/**
	 * Dispatches row actions from EventAdapter: arg2 holds the id of the tapped view, arg1 the row
	 * position in mEventAdapter, and for the follow button obj holds the operation text. Ids other
	 * than the three checked here are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg2 == R.id.event_isOpen) {// 设置提醒
				final int position = msg.arg1;
				final Map<String, Object> map = (Map<String, Object>) mEventAdapter.getItem(position);

				String s = String.valueOf(map.get("EventEndDate"));
				Date dateEventEndDate = DateUtil.getDateFormat(s, "yyyy-MM-dd HH:mm:ss");

				// An event whose end time has passed gets only an information dialog and no alert;
				// it is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK
				// is set.
				if (new Date().getTime() > dateEventEndDate.getTime()) {
					Bundle bundle = new Bundle();
					String context = "截止时间已过，不能再设置提醒！";
					bundle.putString("dialog_context", context);
					bundle.putString("dialog_title", "提醒提示");
					bundle.putString("dialog_confirm", "");
					bundle.putString("dialog_cancle", "确    认");
					bundle.putBoolean("dialog_type", false);
					Intent intent = new Intent(ZCapplianceApplication.getInstance(), ActivityCommonDialog.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					ZCapplianceApplication.getInstance().startActivity(intent);
				} else {

					final AddEventAlertDialogFragment dialogFragment = new AddEventAlertDialogFragment();
					// IsAlert is compared as text, so only the exact value "false" opens the
					// add-alert dialog; any other value, including a missing key that
					// String.valueOf turns into "null", goes to the delete confirmation.
					if ("false".equals(String.valueOf(map.get("IsAlert")))) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								dialogFragment.dismiss();
								// obj is expected as "date;content"; the content may hold more
								// ';', so only the first one splits.
								String strDate = ((String) msg.obj).split(";")[0];
								String strConten = ((String) msg.obj).split(";", 2)[1];
								// EventID is parsed from whatever the row map holds; a missing or
								// non-numeric value throws NumberFormatException here.
								submitAlertData(strDate, strConten, String.valueOf(map.get("EventType")), Integer.parseInt(String.valueOf(map.get("EventID"))));
							}
						};
						Bundle bundle = new Bundle();
						// With a non-empty project name the dialog text is "name,content";
						// otherwise it is the content alone.
						if (map.get("EventProjectName") != null && map.get("EventProjectName").toString().length() > 0) {
							bundle.putString("TextContent", String.valueOf(map.get("EventProjectName")) + "," + String.valueOf(map.get("EventContent")));
						} else {
							bundle.putString("TextContent", String.valueOf(map.get("EventContent")));
						}
						bundle.putBoolean("isAdd", false);
						bundle.putString("EndDate", String.valueOf(map.get("EventEndDate")));
						dialogFragment.setArguments(bundle);
						dialogFragment.setmHandler(handler);
						dialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
					} else {
						// 更新提醒-删除提醒
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Any message from the confirmation dialog counts as a yes and
								// deletes the row's alert.
								deleteAlertData(map);
							}
						};
						Bundle bundle = new Bundle();
						bundle.putInt("layoutId", R.layout.fragment_delete_comment_layout2);
						DeleteCommentDialogFragment dialog = new DeleteCommentDialogFragment();
						dialog.setArguments(bundle);
						dialog.setmHandler(handler);
						dialog.show(mContext.getSupportFragmentManager(), "SelectUploadModeDialogFragment");
					}
				}
			} else if (msg.arg2 == R.id.btn_completed) { // 我的-日历-我的待办-完成
				final int position = msg.arg1;
				final Map<String, Object> map = (Map<String, Object>) mEventAdapter.getItem(position);
				// Toggling completion needs no dialog; the row map goes straight to MyEventDo.
				MyEventDo(map);
			} else if (msg.arg2 == R.id.btn_concern_area) { // 我的-日历-事件关注
				final int position = msg.arg1;
				// String.valueOf turns a null obj into "null", which matches neither operation in
				// projectPointSubmit, so IsMy stays unchanged.
				final String operate = String.valueOf(msg.obj);
				projectPointSubmit(position, operate);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (AbActivity) getActivity();
		mAbActivity = (AbActivity) getActivity();
		// todayStr is fixed once, as yyyyMMdd of the first currentDate, and later compared with
		// the paged date to tell whether a month is today's.
		todayStr = DateUtil.getDateFormat(currentDate, "yyyyMMdd");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions 0 to 6 form the first grid row and never select a date; from 7 on, the click
		// stores the position as currentFlag, redraws the grid and reloads that day's events with
		// the loading dialog.
		if (arg2 > 6) {
			mCalendarAdapter.currentFlag = arg2;
			mCalendarAdapter.notifyDataSetChanged();
			loadEventListDataFromServer(true);
		}
	}

	@Override
	public void onResume() {// 页面得到焦点
		super.onResume();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_calendar_event_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// The header is inflated without a parent and given AbsListView layout params because it
		// becomes a ListView header and scrolls with the event rows.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_event_header_view_layout, null);
		mGridView = (GridView) headerView.findViewById(R.id.calendar_GridView);

		// 设置GridView视图
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(params);
		// Seven columns give one row per week, which the position-7 rule in onItemClick and the
		// alert range in the load both rely on.
		mGridView.setNumColumns(7);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(this);
		// 上一月
		mLastMonthView = headerView.findViewById(R.id.last_month);
		mLastMonthView.setOnClickListener(this);
		// 下一月
		mNextMonthView = headerView.findViewById(R.id.next_month);
		mNextMonthView.setOnClickListener(this);
		// 当前日期
		mCurrentDateView = (TextView) headerView.findViewById(R.id.current_date_textview);
		// 上一月
		mLastDateView = (TextView) headerView.findViewById(R.id.last_date_textview);
		// 下一月
		mNextDateView = (TextView) headerView.findViewById(R.id.next_date_textview);
		mCurrentDateView.setText(DateUtil.getDateFormat(currentDate, "yyyy年MM月"));

		mListView = (ListView) rootView.findViewById(R.id.calendar_event_listview);
		mListView.addHeaderView(headerView);

		// 初始化数据
		mCalendarAdapter = new CalendarAdapter(mContext, currentDate);
		mGridView.setAdapter(mCalendarAdapter);
		mEventAdapter = new EventAdapter(mContext);
		// EventAdapter gets mHandler so its row buttons report back through the dispatch above.
		mEventAdapter.setmHandler(mHandler);
		mListView.setAdapter(mEventAdapter);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// add() carries into the year, so January minus one month becomes December of the previous
		// year, and a day past the end of the new month becomes its last day.
		calendar.add(Calendar.MONTH, -1);
		// The neighbour labels show only the month: a current month of 03 gives 02 and 04, and 01
		// gives 12 and 02.
		mLastDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		mNextDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));
		
		filter1 = (CheckBox) headerView.findViewById(R.id.checkbox_filter1);
		filter2 = (CheckBox) headerView.findViewById(R.id.checkbox_filter2);
		filter3 = (CheckBox) headerView.findViewById(R.id.checkbox_filter3);
		filter1.setOnCheckedChangeListener(this);
		filter2.setOnCheckedChangeListener(this);
		filter3.setOnCheckedChangeListener(this);

		// 开始加载数据
		mCalendarAdapter = new CalendarAdapter(mContext, currentDate);
		mGridView.setAdapter(mCalendarAdapter);
		// lazyLoad still does nothing unless the inherited isPrepared and isVisible flags are both
		// set.
		isCreateView = true;
		if (isCreateView) {
			lazyLoad();
		}
	}

	@Override
	public void onClick(View v) {
		// Both arrows replace mCalendarAdapter with one built for the new month, so the load at
		// the end of each branch reads currentFlag from the new adapter, not the old selection.
		Calendar calendar = Calendar.getInstance();
		switch (v.getId()) {
		case R.id.last_month:
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, -1);
			// 当前日期
			currentDate = new Date(calendar.getTimeInMillis());
			mCalendarAdapter = new CalendarAdapter(mContext, currentDate);
			mCurrentDateView.setText(DateUtil.getDateFormat(currentDate, "yyyy年MM月"));

			// currentDate keeps its day of month (or the month's last day) while paging, so it
			// matches todayStr only in today's month. In any other month the tip number is cleared.
			if (DateUtil.getDateFormat(currentDate, "yyyyMMdd").equals(todayStr)) {
				mCalendarAdapter.setCurrentDateTipNum(todayTipNum);
			} else {
				mCalendarAdapter.setCurrentDateTipNum(null);
			}
			// The adapter is attached after its tip number is set, so the grid draws with it.
			mGridView.setAdapter(mCalendarAdapter);

			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, -1);
			mLastDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, 1);
			mNextDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));			
			
			loadEventListDataFromServer(true);
			break;
		case R.id.next_month:
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, 1);
			// 当前日期
			currentDate = new Date(calendar.getTimeInMillis());

			// Reset to the new currentDate and moved back one month, this gives the left-hand
			// label.
			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, -1);

			mCalendarAdapter = new CalendarAdapter(mContext, currentDate);
			mCurrentDateView.setText(DateUtil.getDateFormat(currentDate, "yyyy年MM月"));
			mLastDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));

			calendar.setTime(currentDate);
			calendar.add(Calendar.MONTH, 1);
			mNextDateView.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "MM月"));

			if (DateUtil.getDateFormat(currentDate, "yyyyMMdd").equals(todayStr)) {
				mCalendarAdapter.setCurrentDateTipNum(todayTipNum);
			} else {
				mCalendarAdapter.setCurrentDateTipNum(null);
			}
			mGridView.setAdapter(mCalendarAdapter);
			loadEventListDataFromServer(true);
			break;
		}
	}
	
	/**
	 * Sends a new alert with the chosen time and text for an event type and ID, behind a loading
	 * dialog; on success the list and tip counts reload without a second dialog. alertTime must
	 * match yyyy-MM-dd HH:mm:ss. Each call builds its own AbThread, so repeated taps send separate
	 * requests.
	 */
	private void submitAlertData(final String alertTime, final String AlertContent, final String EventType, final int EventID) {
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			mContext.showToast("网络异常，请检查网络！");
		} else {
			final LoadingFragment loadingFragment = new LoadingFragment();
			loadingFragment.setLoadMessage("正在提交数据\n请稍后");
			loadingFragment.show(mContext.getSupportFragmentManager(), "CalendarEventFragment");
			AbThread mAbTaskThread = new AbThread();
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				BaseModel dataModel = null;

				@Override
				public void update() {
					loadingFragment.dismissAllowingStateLoss();
					// Ret "1" is success; any other value only shows the server message. update
					// reads the dataModel that get filled, so it relies on get having run first.
					if ("1".equals(dataModel.getRet())) {
						loadEventListDataFromServer(false);
						mEventAdapter.notifyDataSetChanged();
						mContext.showToast(dataModel.getMsg());
					} else {
						mContext.showToast(dataModel.getMsg());
					}
				}

				@Override
				public void get() {
					Date AlertTime = DateUtil.getDateFormat(alertTime, "yyyy-MM-dd HH:mm:ss");
					String jsonStr = WebService.MyAddAlert(AlertTime, AlertContent, EventType, EventID);
					dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
				}
			};
			mAbTaskThread.execute(item);
		}
	}

	/**
	 * Removes the row's alert by its AlertID; the row must hold a numeric AlertID, or the parse in
	 * get throws.
	 */
	private void deleteAlertData(final Map map) {
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			mContext.showToast("网络异常，请检查网络！");
		} else {
			final LoadingFragment loadingFragment = new LoadingFragment();
			loadingFragment.setLoadMessage("正在提交数据\n请稍后");
			loadingFragment.show(mContext.getSupportFragmentManager(), "CalendarEventFragment");
			AbThread mAbTaskThread = new AbThread();
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				BaseModel dataModel = null;

				@Override
				public void update() {
					loadingFragment.dismissAllowingStateLoss();
					if ("1".equals(dataModel.getRet())) {
						// IsAlert is set to "false" in the row map at once, so the next tap on the
						// alert button opens the add dialog even before the reload finishes.
						map.put("IsAlert", "false");
						loadEventListDataFromServer(false);
						mEventAdapter.notifyDataSetChanged();
						mContext.showToast(dataModel.getMsg());
					} else {
						mContext.showToast(dataModel.getMsg());
					}
				}

				@Override
				public void get() {
					int AlertID = Integer.parseInt(String.valueOf(map.get("AlertID")));
					String jsonStr = WebService.MyDeleteAlert(AlertID);
					dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
				}
			};
			mAbTaskThread.execute(item);
		}
	}
	
	/**
	 * Sends EventID to mark the event done; the same request serves both directions, and on
	 * success IsDo is flipped in the row map.
	 */
	private void MyEventDo(final Map map) {
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			mContext.showToast("网络异常，请检查网络！");
		} else {
			final LoadingFragment loadingFragment = new LoadingFragment();
			loadingFragment.setLoadMessage("正在提交数据\n请稍后");
			loadingFragment.show(mContext.getSupportFragmentManager(), "CalendarEventFragment");
			AbThread mAbTaskThread = new AbThread();
			AbTaskItem item = new AbTaskItem();
			item.listener = new AbTaskListener() {
				BaseModel dataModel = null;

				@Override
				public void update() {
					loadingFragment.dismissAllowingStateLoss();
					if ("1".equals(dataModel.getRet())) {

						// "true" becomes "false", and anything else, including a missing value,
						// becomes "true". Unlike the other submits, success shows no toast.
						if ("true".equals(String.valueOf(map.get("IsDo")))) {
							map.put("IsDo", "false");
						} else {
							map.put("IsDo", "true");
						}
						mEventAdapter.notifyDataSetChanged();
						loadEventListDataFromServer(false);						
					} else {
						mContext.showToast(dataModel.getMsg());
					}
				}

				@Override
				public void get() {
					int EventID = Integer.parseInt(String.valueOf(map.get("EventID")));
					String jsonStr = WebService.MyEventDo(EventID);
					dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
				}
			};
			mAbTaskThread.execute(item);
		}
	}	

	@Override
	public void onBarRightBtnClick(View rigthView) {
		// The title-bar button adds a user event through the same add-alert dialog and submit path
		// as a row, but with a fixed event type and EventID 0; EndDate comes from DateUtil with
		// the yyyy-MM-dd HH:mm:ss pattern.
		final AddEventAlertDialogFragment dialogFragment = new AddEventAlertDialogFragment();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialogFragment.dismiss();
				String strDate = ((String) msg.obj).split(";")[0];
				String strConten = ((String) msg.obj).split(";", 2)[1];
				submitAlertData(strDate, strConten, "自定义事件", 0);
			}
		};
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdd", true);
		bundle.putString("EndDate", DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss"));
		dialogFragment.setArguments(bundle);
		dialogFragment.setmHandler(handler);
		dialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
	}

	/**
	 * One background task fetches two things: the events of the day selected in the grid, and the
	 * per-day alert counts from cell 7 to the last cell. isReLoading only decides whether the
	 * loading dialog shows; refreshes after a submit pass false. Without network it returns at
	 * once and leaves both adapters as they were.
	 */
	protected void loadEventListDataFromServer(final boolean isReLoading) {
		if (!AbAppUtil.isNetworkAvailable(mContext)) {
			mContext.showToast("网络异常，请检查网络！");
			return;
		}
		final LoadingFragment loadingFragment = new LoadingFragment();

		if (isReLoading && loadingFragment != null) {// 是否重新加载数据
			loadingFragment.setLoadMessage("正在加载中\n请稍后");
			loadingFragment.show(mContext.getSupportFragmentManager(), "CalendarEventFragment");
		}

		AbThread mAbTaskThread = new AbThread();
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel1 = null;
			BaseModel dataModel2 = null;

			@Override
			public void update() {
				// 移除加载对话框
				if (isReLoading && loadingFragment != null) {
					loadingFragment.dismissAllowingStateLoss();
				}

				// A failed event response empties the list, while a successful one with null data
				// keeps the old rows.
				if ("1".equals(dataModel1.getRet())) {
					if (dataModel1.getData() != null) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel1.getData();
						// clear then addAll replaces the rows inside the adapter's own list, so
						// the adapter keeps the same list object.
						mEventAdapter.dataList.clear();
						mEventAdapter.dataList.addAll(dataList);
					}
				} else {
					mEventAdapter.dataList.clear();
				}

				mEventAdapter.notifyDataSetChanged();
				
				// Every failed or empty alert response replaces tipNumMap with an empty map, so
				// counts from an earlier month are not left on the grid.
				if ("1".equals(dataModel2.getRet())) {
					if (dataModel2.getData() != null) {
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataModel2.getData();
						Map<String, String> tipNums = new HashMap<String, String>();
						for (Map<String, Object> map : dataList) {
							// AlertNum AlertDate
							tipNums.put(String.valueOf(map.get("AlertDate")), String.valueOf(map.get("AlertNum")));
						}
						mCalendarAdapter.tipNumMap = tipNums;
						mCalendarAdapter.notifyDataSetChanged();
					} else {
						mCalendarAdapter.tipNumMap = new HashMap<String, String>();
						mCalendarAdapter.notifyDataSetChanged();
					}
				} else {
					mCalendarAdapter.tipNumMap = new HashMap<String, String>();
					mCalendarAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void get() {
				// 获取服务器数据
				String currentDate = mCalendarAdapter.getDateByClickItem(mCalendarAdapter.currentFlag);
				String jsonStr = WebService.MyGetEventList(currentDate);
				dataModel1 = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
				
				// Cell 7 is the first cell onItemClick accepts, so the range covers the whole grid
				// after its first row.
				String beginDate = mCalendarAdapter.getDateByClickItem(7);
				String endDate = mCalendarAdapter.getDateByClickItem(mCalendarAdapter.getCount() - 1);
				String jsonStr1 = WebService.MyGetAlertList(beginDate, endDate);
				dataModel2 = new BaseModel(CommonJSONParser.parse(jsonStr1.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}

	private String todayStr;
	private String todayTipNum;

	@Override
	protected void lazyLoad() {
		// Loads only when the inherited isPrepared and isVisible flags are both true; otherwise a
		// later call has to do the load.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			mCalendarAdapter = new CalendarAdapter(mContext, currentDate);
			mGridView.setAdapter(mCalendarAdapter);
			loadEventListDataFromServer(true);
		}
	}

	/**
	 * Keeps at most one filter checked. setChecked(false) on a checked box fires this listener
	 * again for that box, which calls filterData with its tag; the outer call's filterData runs
	 * last, so the tapped box's tag is the one applied. Unchecking a box by tap also filters by
	 * its own tag. Each box needs a tag, or getTag().toString() throws.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

		if (arg0.getId() == filter1.getId() && arg1) {
			filter2.setChecked(false);
			filter3.setChecked(false);
		} else if (arg0.getId() == filter2.getId() && arg1) {
			filter1.setChecked(false);
			filter3.setChecked(false);
		} else if (arg0.getId() == filter3.getId() && arg1) {
			filter1.setChecked(false);
			filter2.setChecked(false);
		}
		mEventAdapter.filterData(arg0.getTag().toString());
		mEventAdapter.notifyDataSetChanged();
	}

	/**
	 * Follows or unfollows the row's point by PointID. The row map is taken when the listener is
	 * built, so a success updates the map that was on screen at submit time even if a reload has
	 * replaced the rows.
	 */
	protected void projectPointSubmit(final int position, final String operate) {
		if (!AbAppUtil.isNetworkAvailable(mAbActivity)) {
			mAbActivity.showToast("网络异常，请检查网络！");
			return;
		}
		AbThread mAbTaskThread = new AbThread();
		final LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.setLoadMessage("正在提交数据\n请稍后");
		loadingFragment.show(mAbActivity.getSupportFragmentManager(), "CalendarEventFragment");
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			BaseModel dataModel = null;
			Map<String, Object> map = (Map<String, Object>) mEventAdapter.getItem(position);
			@Override
			public void update() {
				loadingFragment.dismissAllowingStateLoss();
				if ("1".equals(dataModel.getRet())) {
					// Only the two exact operation texts change IsMy; any other text still counts
					// as success and reloads the list with IsMy untouched.
					if ("关注".equals(operate)) {
						map.put("IsMy", "true");
					} else if ("取消".equals(operate)) {
						map.put("IsMy", "false");
					}
					mEventAdapter.notifyDataSetChanged();
					loadEventListDataFromServer(false);
				} else {
					mAbActivity.showToast(dataModel.getMsg());
				}
			}

			@Override
			public void get() {
				String jsonStr = WebService.ProjectPointSubmit(Integer.parseInt(String.valueOf(map.get("PointID"))), operate);
				dataModel = new BaseModel(CommonJSONParser.parse(jsonStr.toString()));
			}
		};
		mAbTaskThread.execute(item);
	}
}
