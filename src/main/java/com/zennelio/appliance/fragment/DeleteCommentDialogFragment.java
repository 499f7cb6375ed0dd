/*
 * Confirm dialog anchored to the bottom of the screen. onCreateView inflates either the default
 * layout or the one given in the "layoutId" argument, and either layout must contain btn_delete
 * and btn_cancel. Every click dismisses the dialog. A delete click with a handler set also sends
 * an empty message whose what is R.id.btn_delete, so the receiver identifies it by that id.
 * setmHandler must be called before the click.
 */
package com.zennelio.appliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennelio.appliance.R;

/**
 * 删除确认对话框（底部弹出）：确认时给mHandler发一条消息并关闭，取消时只关闭。
 * 参数layoutId可换成另一种布局（如删除提醒用的fragment_delete_comment_layout2）。
 */
public class DeleteCommentDialogFragment extends DialogFragment implements
		View.OnClickListener {
	public static final String TAG = "DeleteCommentDialogFragment";
	private Handler mHandler;

	public DeleteCommentDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = R.layout.fragment_delete_comment_layout;
		if (getArguments() != null) {
			// Without a "layoutId" argument the default layout stays.
			layoutId = getArguments().getInt("layoutId", layoutId);
		}
		if (getDialog() != null) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		View root = inflater.inflate(layoutId, container, false);
		root.findViewById(R.id.btn_delete).setOnClickListener(this);
		root.findViewById(R.id.btn_cancel).setOnClickListener(this);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			// MATCH_PARENT width and WRAP_CONTENT height, at the bottom of the screen.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			getDialog().getWindow().setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses first; the message is only queued, so the handler gets it later on its own
		// looper.
		dismiss();
		if (v.getId() == R.id.btn_delete && mHandler != null) {
			mHandler.sendEmptyMessage(v.getId());
		}
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips show while this instance is already added.
		if (!this.isAdded()) {
			super.show(manager, tag);
		}
	}
}
