/*
 * Hosts six data-assistant fragments as tabs of an AbSlidingTabView, with fragment order matching
 * the names in the data_assistant_name_array resource.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.zennelio.appliance.R;
import com.ab.view.sliding.AbSlidingTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据助手
 * 
 */
public class DataAssistantFragment extends BasicFragment {
	private AbActivity mAbActivity;
	
	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Tab content in display order; each fragment is paired with the tab name at the same
	 * position.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity = (AbActivity) getActivity();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_data_assistant_layout;
	}
	
	@Override
	protected void initView(View rootView) {
		DataAssistangPriceFragment mDataAssistangPriceFragment = new DataAssistangPriceFragment();
		DataAssistantCatalogFragment mDataAssistangCatalogFragment = new DataAssistantCatalogFragment();
		DataAssisyangHospitalFragment mDataAssisyangHospitalFragment = 	new DataAssisyangHospitalFragment();
		DataAssistangAgentFragment mDataAssistangAgentFragment = new DataAssistangAgentFragment();
		DataAssistantChargeFragment mDataAssistantChargeFragment = new DataAssistantChargeFragment();
		DataAssistangOfficeFragment mDataAssistangOfficeFragment = 	new DataAssistangOfficeFragment();
		
		// The order of these adds must match the string array, or tabs will show the wrong titles.
		fragmentList.add(mDataAssistangPriceFragment);
		fragmentList.add( mDataAssistangCatalogFragment);
		fragmentList.add(mDataAssisyangHospitalFragment);
		fragmentList.add(mDataAssistangAgentFragment);
		fragmentList.add(mDataAssistantChargeFragment);
		fragmentList.add(mDataAssistangOfficeFragment);
		
		mAbSlidingTabView = (AbSlidingTabView) rootView.findViewById(R.id.mAbSlidingTabView);

		// Sets the pager to keep as few neighbouring pages alive as it allows.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.navigation_tab_select_textcolor));
		mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.white));
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.sel_navigation_bar_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.color.navigation_tab_bg);
		mAbSlidingTabView.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
		// Copies the tab titles into a list, since addItemViews takes lists for both names and
		// fragments.
		String[] typeNames = getActivity().getResources().getStringArray(R.array.data_assistant_name_array);
		List<String> nameList = new ArrayList<String>();
		for (int i=0; i< typeNames.length; i++) {
			nameList.add(typeNames[i]);
		}
		mAbSlidingTabView.addItemViews(nameList, fragmentList);
		// Tab padding converts 10 dp horizontally and 8 dp vertically into pixels for the current
		// screen density.
		mAbSlidingTabView.setTabPadding(AbViewUtil.dip2px(mAbActivity, 10), AbViewUtil.dip2px(mAbActivity, 8), AbViewUtil.dip2px(mAbActivity, 10), AbViewUtil.dip2px(mAbActivity, 8));
	}
}
