/*
 * Shows the agency contact details of the project held by the host ProjectAnalysisDetailActivity.
 * initView finds the six text fields, and lazyLoad fills them from the host's data map once the
 * page is prepared and visible.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;

import java.util.Map;

/**
 * 项目组织机构
 */
public class ProjectBidOrganizationFragment extends BasicFragment {
	private static final String TAG = "ProjectBidOrganizationFragment";
	private ProjectAnalysisDetailActivity mAbActivity;
	private TextView mAgencyName;
	private TextView mAgencyLinkMan;
	private TextView mAgencyAddress;
	private TextView mAgencyTel;
	private TextView mAgencyFax;
	private TextView mAgencyEmail;

	private String mTypeCode;

	/** The system re-creates the page through this one; its data comes from the host. */
	public ProjectBidOrganizationFragment() {
	}

	public ProjectBidOrganizationFragment(String typeCode) {
		this.mTypeCode = typeCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any host other than ProjectAnalysisDetailActivity makes this cast throw
		// ClassCastException.
		mAbActivity = (ProjectAnalysisDetailActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_bid_organization_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mAgencyName = (TextView) rootView.findViewById(R.id.AgencyName);
		mAgencyLinkMan = (TextView) rootView.findViewById(R.id.AgencyLinkMan);
		mAgencyAddress = (TextView) rootView.findViewById(R.id.AgencyAddress);
		mAgencyTel = (TextView) rootView.findViewById(R.id.AgencyTel);
		mAgencyFax = (TextView) rootView.findViewById(R.id.AgencyFax);
		mAgencyEmail = (TextView) rootView.findViewById(R.id.AgencyEmail);
	}

	@Override
	protected void lazyLoad() {
		// Binding repeats each time both flags are true, so every pass reflects the host's current
		// map.
		if (isPrepared && isVisible) {
			this.bindViewData();
		}

	}

	protected void bindViewData() {
		// With no map, the fields keep their layout text. A key the map lacks shows as the text
		// "null".
		Map<String, Object> data = mAbActivity.getDataMap();
		if (data != null) {
			mAgencyName.setText(String.valueOf(data.get("AgencyName")));
			mAgencyLinkMan.setText(String.valueOf(data.get("AgencyLinkMan")));
			mAgencyAddress.setText(String.valueOf(data.get("AgencyAddress")));
			mAgencyTel.setText(String.valueOf(data.get("AgencyTel")));
			mAgencyFax.setText(String.valueOf(data.get("AgencyFax")));
			mAgencyEmail.setText(String.valueOf(data.get("AgencyEmail")));
		}
	}
}
