/*
 * Spinner dialog with optional text. Call setLoadMessage before the view is created, because
 * onCreateView reads mLoadMessage only then; a null message keeps the layout's own text. The
 * caller dismisses the dialog, and show ignores a second call while it is added.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennelio.appliance.R;

/**
 * 加载中对话框：转圈加上提示文字，请求结束后由调用方关闭
 */
public class LoadingFragment extends DialogFragment {
	public static final String TAG = "LoadingFragment";
	private String mLoadMessage;

	public LoadingFragment() {
	}

	public static LoadingFragment newInstance() {
		LoadingFragment f = new LoadingFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the untitled style and theme are in place before the dialog is built.
		setStyle(STYLE_NO_TITLE, R.style.fragment_loading_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.loading_progress_layout, container, false);
		TextView message = (TextView) root.findViewById(R.id.loading_message);
		if (mLoadMessage != null) {
			message.setText(mLoadMessage);
		}
		return root;
	}

	public void setLoadMessage(String loadMessage) {
		this.mLoadMessage = loadMessage;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// DialogFragment在show之后 isAdded为true,此时不再重复显示
		if (!this.isAdded()) {
			super.show(manager, tag);
		}
	}
}
