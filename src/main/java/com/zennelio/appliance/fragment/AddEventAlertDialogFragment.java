/*
 * Shows a bottom-anchored dialog for entering an alert note and its date and time, then hands the
 * result to a Handler. Arguments supply the initial text, an isAdd flag and an end date string in
 * "yyyy-MM-dd HH:mm:ss" form, and the date and time fields are pre-filled from that end date.
 * Tapping the date or time field opens a picker fragment that gets the same arguments and the
 * tapped TextView. On confirm with non-empty text, a Message goes to the handler given through
 * setmHandler, so that handler must be set before the user confirms or nothing is sent.
 */
package com.zennelio.appliance.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AddEventAlertDialogFragment extends DialogFragment implements
		View.OnClickListener {
	public static final String TAG = "AddEventAlertDialogFragment";
	private TextView mAlertDate, mAlertTime;
	private EditText mAlertContent;
	private String mTextContent, mEndDate;
	private boolean mIsAdd;
	private Handler mHandler;

	static AddEventAlertDialogFragment newInstance() {
		AddEventAlertDialogFragment f = new AddEventAlertDialogFragment();
		return f;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments bundle supplies "TextContent", "isAdd" and "EndDate"; EndDate is parsed
		// further down, so it has to be present and in "yyyy-MM-dd HH:mm:ss" form.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTextContent = bundle.getString("TextContent");
			mIsAdd = bundle.getBoolean("isAdd");
			mEndDate = bundle.getString("EndDate");
		}
		// Window features must be requested before the content view is attached, which is why the
		// no-title request happens here and not in onStart.
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
		View root = inflater.inflate(R.layout.add_event_dialog_layout,
				container, false);
		root.findViewById(R.id.alert_time).setOnClickListener(this);
		root.findViewById(R.id.alert_date).setOnClickListener(this);
		root.findViewById(R.id.btn_confirmation).setOnClickListener(this);
		root.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mAlertContent = (EditText) root.findViewById(R.id.alert_content);
		mAlertDate = (TextView) root.findViewById(R.id.alert_date);
		mAlertTime = (TextView) root.findViewById(R.id.alert_time);
		Date endDate = DateUtil.getDateFormat(mEndDate,
				"yyyy-MM-dd HH:mm:ss");
		// The date field takes the end date's own day, while the time field below is derived
		// separately from the shifted timestamp.
		mAlertDate.setText(DateUtil
				.getDateFormat(endDate, "yyyy-MM-dd"));

		// default alert time: two hours before the end date
		long times = endDate.getTime() - 1000 * 60 * 60 * 2;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(times);
		// Example: an end time of 18:30:00 gives a default alert time of 16:30 in the time field.
		mAlertTime.setText(DateUtil.getDateFormat(new Date(calendar.getTimeInMillis()), "HH:mm"));
		mAlertContent.setText(mTextContent);
		// Puts the cursor after the pre-filled text.
		mAlertContent.setSelection(mAlertContent.getText().toString().length());
		return root;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		this.getDialog().setCanceledOnTouchOutside(false);
		if (getDialog() != null) {
			// MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the
			// screen width at the bottom.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			getDialog().getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			this.dismiss();
		} else if (v.getId() == R.id.btn_confirmation) {
			// Text made only of whitespace counts as empty, so a toast is shown and the dialog
			// stays open.
			if (mAlertContent.getText().toString().trim().length()<=0) {
				Toast.makeText(getActivity(), "请输入提醒内容！",
						Toast.LENGTH_LONG).show();
			}else {
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = v.getId();

					// The seconds are fixed at ":00"; for example, a date text of D and a time
					// text of 16:30 give "D 16:30:00".
					String strDate = 
							mAlertDate.getText()+" "+mAlertTime.getText()+":00";
					// The end-date check runs only when isAdd is false.
					if (!mIsAdd) {
						Date time = DateUtil.getDateFormat(strDate,
								"yyyy-MM-dd HH:mm:ss");
						Date endTime = DateUtil.getDateFormat(mEndDate,
								"yyyy-MM-dd HH:mm:ss");
						// The comparison is strict, so an alert exactly at the end time is
						// accepted; anything later shows a toast and returns without dismissing.
						if (time.getTime() > endTime.getTime()) {
							Toast.makeText(getActivity(), "提醒时间不能在截止时间之后！",
									Toast.LENGTH_LONG).show();
							return;
						}
						
					}
					this.dismiss();
					// The message payload is "yyyy-MM-dd HH:mm:ss;content", and msg.what holds the
					// confirm button's id.
					msg.obj = strDate+";"+mAlertContent.getText().toString();
					mHandler.sendMessage(msg);
				}
			}
		} else if (v.getId() == R.id.alert_time) {
			TimePickerFragment timePrickerFragment = new TimePickerFragment();
			// The picker receives this dialog's argument bundle, including EndDate, along with the
			// tapped TextView and this dialog's TAG.
			timePrickerFragment.setArguments(getArguments());
			timePrickerFragment.show(getActivity()
					.getSupportFragmentManager(), (TextView) v, TAG);
		} else if (v.getId() == R.id.alert_date) {
			
			DatePickerFragment datePickerFragment = new DatePickerFragment();
			datePickerFragment.setArguments(getArguments());
			datePickerFragment.show(getActivity()
					.getSupportFragmentManager(),(TextView)v, TAG );
		}

	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The enter and exit animation is applied to the dialog window's attributes once the
		// activity is created, after onCreateView has run.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}
}
