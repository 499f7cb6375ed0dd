/*
 * Builds a modal confirmation dialog whose title, button labels, message and cancel-button
 * visibility come from its arguments Bundle. Touches outside the dialog are ignored, and its key
 * listener consumes every key event, including Back, so only the two buttons act on it. Cancel
 * dismisses the dialog, and it first ends the process when flag is "1". Confirm does not dismiss
 * anything. It sends an empty message whose what is the confirm button's id to the Handler given
 * through setmHandler, and that owner decides what to do next. onStart sizes the window to the
 * screen width minus 50dp and a third of the screen height.
 */
package com.zennelio.appliance.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.util.DateUtil;

public class ConfirmDialogFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * 日志标识
	 */
	public static final String TAG = "ConfirmDialogFragment";

	/**
	 * When set to "1", the cancel button ends the whole process instead of only closing the
	 * dialog.
	 */
	private String flag;
	private Bundle mBundle = new Bundle();
	/**
	 * Without it, pressing confirm does nothing.
	 */
	private Handler mHandler;

	/**
	 * 标题
	 */
	private String titleText;
	/**
	 * 取消按钮
	 */
	private String cancleText;
	/**
	 * 提交按钮
	 */
	private String confirmText;
	/**
	 * 提示内容
	 */
	private String tipMsgText;
	/**
	 * 是否显示取消按钮
	 */
	private boolean isShowCancleBtn;

	public ConfirmDialogFragment() {
	}

	public static ConfirmDialogFragment newInstance() {
		ConfirmDialogFragment f = new ConfirmDialogFragment();
		return f;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mBundle = bundle;
			titleText = mBundle.getString("dialog_title");
			cancleText = mBundle.getString("dialog_cancle");
			confirmText = mBundle.getString("dialog_confirm");
			tipMsgText = mBundle.getString("dialog_context");
			// The cancel button is shown unless dialog_type is explicitly false.
			isShowCancleBtn = mBundle.getBoolean("dialog_type", true);
		}
		// getDialog() returns null when the fragment is not being shown as a dialog.
		// requestFeature has to come before the dialog's content is set, which happens after
		// onCreateView.
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		View root = inflater.inflate(
				R.layout.confirm_dialog_message_layout, container, false);
		Button confirmation = (Button) root
				.findViewById(R.id.btn_confirmation);
		Button cancel = (Button) root.findViewById(R.id.btn_cancel);
		TextView message = (TextView) root.findViewById(R.id.text_message);
		TextView title = (TextView) root.findViewById(R.id.title_message);
		if (bundle != null) {
			// Each label is set only when DateUtil.isEmpty rejects it, so otherwise the layout's
			// own text stays.
			if (!DateUtil.isEmpty(titleText)) {
				title.setText(titleText);
			}
			if (!DateUtil.isEmpty(cancleText)) {
				cancel.setText(cancleText);
			}
			if (!DateUtil.isEmpty(confirmText)) {
				confirmation.setText(confirmText);
			}
			if (!DateUtil.isEmpty(tipMsgText)) {
				message.setText(tipMsgText);
			}
			if (isShowCancleBtn) {
				cancel.setVisibility(View.VISIBLE);
			} else {
				cancel.setVisibility(View.GONE);
			}
		} else {
			// When no arguments are given, only a default title is set and the cancel button keeps
			// its layout visibility.
			title.setText("提    示");
		}
		cancel.setOnClickListener(this);
		confirmation.setOnClickListener(this);
		return root;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key, so Back cannot close or cancel the dialog.
				return true;
			}
		});
		if (getDialog() != null) {
			int width = getDialog().getWindow().getAttributes().width;
			int height = getDialog().getWindow().getAttributes().height;

			int fullWidth;
			int fullHeight;
			// Display.getSize exists from API 13; older devices use the width and height getters
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				fullWidth = size.x;
				fullHeight = size.y;
			} else {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				fullWidth = display.getWidth();
				fullHeight = display.getHeight();
			}
			// 50dp converted to pixels. At density 2.0 on a 1080×1920 screen, padding is 100, w =
			// 980 and h = (int)(1920 × 0.33) = 633.
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
							.getDisplayMetrics());
			int w = fullWidth - padding;
			int h = (int) (fullHeight * 0.33);
			getDialog().getWindow().setLayout(w, h);
			getDialog().getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			if ("1".equals(flag)) {
				// Ends the JVM process right away, so the dismiss below is never reached.
				System.exit(0);
			}
			dismiss();
		} else if (v.getId() == R.id.btn_confirmation) {
			if (mHandler != null) {
				// The dialog stays open, and the receiving handler is expected to dismiss it.
				mHandler.sendEmptyMessage(v.getId());
			}
		}
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// DialogFragment在show之后 isAdded为true,此时不再重复显示
		if (!this.isAdded()) {
			super.show(manager, tag);
		}
	}
}
