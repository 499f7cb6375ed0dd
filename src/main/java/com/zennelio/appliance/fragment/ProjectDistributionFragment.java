/*
 * Shows the project's distribution text, which is taken from the "Distribution" entry of the host
 * ProjectAnalysisDetailActivity's data map once the page is prepared and visible.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;

import java.util.Map;

/**
 * 项目分布
 */
public class ProjectDistributionFragment extends BasicFragment {
	private static final String TAG = "ProjectDistributionFragment";
	private ProjectAnalysisDetailActivity mAbActivity;
	private TextView mDistribution;

	private String mInfoId;

	/** The system re-creates the page through this one; its data comes from the host. */
	public ProjectDistributionFragment() {
	}

	public ProjectDistributionFragment(String typeCode) {
		this.mInfoId = typeCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails with ClassCastException under any other host.
		mAbActivity = (ProjectAnalysisDetailActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_distribution_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mDistribution = (TextView) rootView.findViewById(R.id.Distribution);
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			bindViewData();
		}

	}

	protected void bindViewData() {
		Map<String, Object> data = mAbActivity.getDataMap();
		if (data != null) {
			// A missing key shows the text "null". A null map leaves the layout text in place.
			mDistribution.setText(String.valueOf(data.get("Distribution")));
		}
	}
}
