/*
 * Shows a dialog with a 24-hour time picker that starts two hours before an end time passed in its
 * arguments, and returns the chosen time as "HH:mm". The caller chooses where the result goes
 * through the show overload: one stores a TextView to receive the text, another a listener that
 * also gets the hour and minute as numbers. onCreateView reads the "EndDate" argument and builds
 * the view. onStart sizes the window and makes the dialog close only through its buttons or the
 * back key. The plain show(manager, tag) does nothing when the dialog is already added.
 */
package com.zennelio.appliance.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 *
 */
@SuppressLint("NewApi") public class TimePickerFragment extends DialogFragment {
	public static final String TAG = "TimePickerFragment";
	private TextView dataTextView;
	private TextView titleTextView;
	private String titleContext;

	/**
	 * End time from the "EndDate" argument; init parses it with the "yyyy-MM-dd HH:mm:ss" pattern
	 * to seed the picker.
	 */
	private String mEndDate;

	public TimePickerFragment() {
	}

	public static TimePickerFragment newInstance() {
		TimePickerFragment f = new TimePickerFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (getArguments() != null) {
			mEndDate = getArguments().getString("EndDate");
		}
		if (getDialog() != null) {
			// requestFeature has to run before the dialog's content is set, which is why it
			// happens in onCreateView; the transparent background lets the layout draw its own
			// frame.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
		// Uses the host AbActivity's inflater, so the host must be an AbActivity.
		View root = (((AbActivity) getActivity()).mInflater
				.inflate(R.layout.time_picker_dialog_view_layout, container,
						false));
		//初始化
		init(root);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
		// The listener consumes every key, so back dismisses the dialog and all other keys do
		// nothing.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return true;
			}
		});
		/*  对 WINDOW窗口的调整  */
		if (getDialog() != null) {
			int width = getDialog().getWindow().getAttributes().width;
			int height = getDialog().getWindow().getAttributes().height;
			int dialogWidth = 0;
			int dialogHeight = 0;
			// Display.getSize is used from API 13 on; older devices fall back to getWidth and
			// getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point(); 
				display.getSize(size);
				dialogWidth = size.x;
				dialogHeight = size.y;
			} else {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				dialogWidth = display.getWidth();
				dialogHeight = display.getHeight();
			}
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			// Example: on a 1080×1920 screen at density 3, padding is 150 px, so the dialog is 930
			// px wide, and its height is 960 minus 5 dp (15 px), giving 945 px.
			width = dialogWidth-padding;
			height = dialogHeight/2-AbViewUtil.dip2px(getActivity(),5);
			getDialog().getWindow().setLayout(width, height);
			getDialog().getWindow().setGravity(Gravity.CENTER);
		}
	}

	/**
	 * The OK button writes "HH:mm" into this view.
	 */
	public void show(FragmentManager manager, TextView dateTextView, String tag) {
		// Stored before super.show so the view is in place when OK is pressed.
		this.dataTextView = dateTextView;
		super.show(manager, tag);
	}
	
	/**
	 * 展示
	 * @param manager
	 * @param tag
	 * @param textOnClickListener
	 */
	public void show(FragmentManager manager, String tag, DatePickerOnOkClickListener textOnClickListener) {
		this.mDatePickerOnOkClickListener = textOnClickListener;
		super.show(manager, tag);
	}

	/**
	 * 初始化
	 * @param rootView
	 */
	private void init(View rootView) {
		titleTextView = (TextView) rootView.findViewById(R.id.date_dialog_title);
		if (titleContext != null) {
			titleTextView.setText(titleContext);
		}
		Date endDate = DateUtil.getDateFormat(mEndDate, "yyyy-MM-dd HH:mm:ss");
		// Two hours is 2 × 60 × 60 × 1000 = 7,200,000 ms, so an end time of 18:30 opens the picker
		// at 16:30.
		long times = (endDate.getTime() - 2 * 60 * 60 * 1000);
		Calendar calendar =Calendar.getInstance();
		calendar.setTimeInMillis(times);//结束时间前2个小时
		
		TextView okBtn = (TextView) rootView.findViewById(R.id.dialog_button_ok);
		TextView cancelBtn = (TextView) rootView.findViewById(R.id.dialog_button_cancel);
		final TimePicker mTimePicker = (TimePicker) rootView.findViewById(R.id.time_picker);

		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each part is padded to two digits by hand; for example 9:05 becomes "09:05".
				String hourStr = mTimePicker.getCurrentHour()+"";
				if (mTimePicker.getCurrentHour()<10) {
					hourStr = "0"+mTimePicker.getCurrentHour();
				} 
				String minuteStr = mTimePicker.getCurrentMinute()+"";
				if (mTimePicker.getCurrentMinute()<10) {
					minuteStr = "0"+mTimePicker.getCurrentMinute();
				}
				String currentTime = hourStr+":"+minuteStr;
				
				// Shown with a text view, the time goes there; shown with a listener, to it.
				if (dataTextView != null) {
					dataTextView.setText(currentTime);
				}
				if (mDatePickerOnOkClickListener != null) {
					mDatePickerOnOkClickListener.onBack(currentTime, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
				}
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public TextView getDataTextView() {
		return dataTextView;
	}

	public void setDataTextView(TextView dataTextView) {
		this.dataTextView = dataTextView;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// A second call while the dialog is added does nothing, so the same fragment is never
		// added twice.
		if (!isAdded()) {
			super.show(manager, tag);
		}
	}
	
	/**
	 * Set only by the listener overload of show, and null otherwise.
	 */
	private DatePickerOnOkClickListener mDatePickerOnOkClickListener;
	public interface DatePickerOnOkClickListener {
		/**
		 * Receives the formatted "HH:mm" text together with the 24-hour hour and minute.
		 */
		void onBack(String time, int hour, int minute);
	}

}
