/*
 * Dialog that edits a date stored as "yyyy-MM-dd" text in a target TextView. init loads that text
 * into the DatePicker, and OK writes the picked date back to the same view. The target must be
 * set, through show(manager, view, tag) or setDataTextView, before the view is created, because
 * init reads it then. show ignores a second call while the fragment is already added.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zennelio.appliance.util.DateUtil;
import com.zennelio.appliance.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器：从目标文本框里的日期（没有则今天）开始，确定后把"yyyy-MM-dd"写回文本框
 */
public class DatePickerFragment extends DialogFragment {
	public static final String TAG = "DatePickerFragment";
	private TextView dataTextView;

	public DatePickerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog returns null when the fragment is embedded instead of shown as a dialog, and
		// window setup is then skipped.
		if (getDialog() != null) {
			// requestFeature must run before the window content is set, so it runs here, ahead of
			// the dialog's content.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
		View root = inflater.inflate(R.layout.datepicker_dialog_view_layout, container, false);
		init(root);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			getDialog().getWindow().setGravity(Gravity.CENTER);
		}
	}

	private void init(View rootView) {
		final DatePicker mDatePicker = (DatePicker) rootView.findViewById(R.id.date_dialog_datepicker);
		// Empty or unparsable text gives null, and the calendar then keeps today's date.
		Date date = DateUtil.getDateFormat(dataTextView.getText().toString(), "yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				// Only year, month and day are set; the time stays at now and the date-only format
				// drops it. DatePicker and Calendar both count months from 0, so no shift is
				// needed.
				picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
				dataTextView.setText(DateUtil.getDateFormat(picked.getTime(), "yyyy-MM-dd"));
				dismiss();
			}
		});
		rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The OK button writes "yyyy-MM-dd" into this view, so it must be set before the dialog shows.
	 */
	public void show(FragmentManager manager, TextView dateTextView, String tag) {
		this.dataTextView = dateTextView;
		show(manager, tag);
	}

	public void setDataTextView(TextView dataTextView) {
		this.dataTextView = dataTextView;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips a second show of an instance that is already added, for example after a double
		// tap.
		if (!isAdded()) {
			super.show(manager, tag);
		}
	}
}
