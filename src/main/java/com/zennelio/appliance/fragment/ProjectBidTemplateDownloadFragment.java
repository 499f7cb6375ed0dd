/*
 * Inflates the template-download layout and does nothing else. It loads no data and has no
 * handlers of its own.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;

import com.ab.activity.AbActivity;
import com.zennelio.appliance.R;

/**
 * 项目竞价模板下载
 */
public class ProjectBidTemplateDownloadFragment extends BasicFragment {
	private static final String TAG = "ProjectBidTemplateDownloadFragment";
	private AbActivity mAbActivity;

	private String mTypeCode;

	/** The system re-creates the page through this one. */
	public ProjectBidTemplateDownloadFragment() {
	}

	public ProjectBidTemplateDownloadFragment(String typeCode) {
		this.mTypeCode = typeCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires an AbActivity host.
		mAbActivity = (AbActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_bid_template_download_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
	}
}
