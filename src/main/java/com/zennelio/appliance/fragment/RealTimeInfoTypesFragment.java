/*
 * Builds a sliding tab bar of real-time information categories, with one
 * RealTimeInformationFragment page for each entry in two parallel string arrays of names and
 * codes. Each page gets its category code through its constructor. The bar's right button opens
 * the real-time search screen.
 */
package com.zennelio.appliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.RealTimeInfoSeachActivity;

/**
 * 实时信息的分类
 */
public class RealTimeInfoTypesFragment extends BasicFragment {

	private AbActivity mAbActivity;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbActivity=(AbActivity)this.getActivity();
	}

	@Override
	protected int getContentViewId() {
		return  R.layout.fragment_real_time_info_types_layout;
	}
	
	public AbSlidingTabView mAbSlidingTabView;

	@Override
	protected void initView(View rootView) {
		mAbSlidingTabView = (AbSlidingTabView)rootView.findViewById(R.id.mAbSlidingTabView);
		// Up to ten pages on each side of the current one are kept alive, so switching between
		// tabs does not rebuild them.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(10);//设置tab的缓存数目
		
		//样式设置
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.navigation_tab_select_textcolor));
		
		mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.white));
		
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.sel_navigation_bar_bg);
		
		//设置Tab布局的背景
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.color.navigation_tab_bg);
		
		mAbSlidingTabView.setBackgroundColor(getResources().getColor(R.color.common_bg_color));
		
		//设置显示的tab标签
		String[] typeNames = getActivity().getResources().getStringArray(R.array.real_time_info_type_name_arr);
		String[] typeCodes = getActivity().getResources().getStringArray(R.array.real_time_info_type_code_arr);
		// The two arrays are paired by index and the loop runs over the names, so the code array
		// needs at least as many entries or typeCodes[i] throws.
		for (int i=0;i<typeNames.length;i++){
			String code=typeCodes[i];
			String name=typeNames[i];
			//将分类代码传入对应的信息列表页
			RealTimeInformationFragment fragment=new RealTimeInformationFragment(code);
			mAbSlidingTabView.addItemView(name, fragment);
		}
		
		// Padding is given in dp and converted to pixels for this screen: 10 on the left and
		// right, 8 on the top and bottom.
		mAbSlidingTabView.setTabPadding(AbViewUtil.dip2px(mAbActivity, 10), AbViewUtil.dip2px(mAbActivity, 8), AbViewUtil.dip2px(mAbActivity, 10), AbViewUtil.dip2px(mAbActivity, 8));
	}


	@Override
	public void onBarRightBtnClick(View rigthView) {
		super.onBarRightBtnClick(rigthView);
		Intent intent = new Intent();
		intent.setClass(getActivity(), RealTimeInfoSeachActivity.class);
		getActivity().startActivity(intent);
	}
}
