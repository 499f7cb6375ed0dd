/*
 * Hosts three tabbed pages (calendar events, comment themes and subscriptions) in a pager with a
 * tab strip, and keeps the host activity's right action-bar button matched to the current page.
 * The tab strip reports tab changes through a Handler message that carries the index in arg1, and
 * onResume reapplies the same mapping. A press on the bar button is forwarded to whichever page is
 * showing.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ab.util.AbViewUtil;
import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.MainActivity;
import com.zennelio.appliance.adapter.PagerSlidingTabStripAdapter;
import com.zennelio.appliance.view.CustomViewPager;
import com.zennelio.appliance.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 说明 我的块
 * 
 * 
 */
public class UserInfoFragment extends BasicFragment {

    public CustomViewPager mPager;
    public PagerSlidingTabStrip tabs;
    /**
     * The order here fixes tab indexes 0, 1 and 2, which the handler, onResume and
     * onBarRightBtnClick all rely on.
     */
    private ArrayList<Fragment> fragmentsList;
    private MainActivity mAbActivity;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity, whose setShowRightActionBar this fragment
		// drives.
		mAbActivity = (MainActivity) getActivity();
	}
    
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_mine_root_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        mPager = (CustomViewPager) rootView.findViewById(R.id.vPager);
		tabs.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Index 0 shows a text button, 1 an icon button and 2 a text button; any other
				// index leaves the bar as it was.
				int tabIndex = msg.arg1;
				if (tabIndex==0) {
					mAbActivity.setShowRightActionBar(
							true,"添加事件",false, -1);
				} else if(tabIndex==1){
					mAbActivity.setShowRightActionBar(
							false,null,true, R.drawable.sel_btn_newpost);
				} else if(tabIndex==2){
					mAbActivity.setShowRightActionBar(
							true,"定制设置",false, -1);
				}
			}
		});
		
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new CalendarEventFragment());
        fragmentsList.add(new CommentThemeListFragment());
        fragmentsList.add(new SubscribeInformationFragment());
        
        // The pages are held by the activity's fragment manager.
        mPager.setAdapter(new PagerSlidingTabStripAdapter(
        		mAbActivity.getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        tabs.setViewPager(mPager);
        tabs.setTextSize(AbViewUtil.dip2px(mAbActivity, 15));

	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, reapplies the handler's mapping for the page that is already showing.
		if (mPager.getCurrentItem()==0) {
			mAbActivity.setShowRightActionBar(
					true,"添加事件",false, -1);
		} else if(mPager.getCurrentItem()==1){
			mAbActivity.setShowRightActionBar(
					false,null,true, R.drawable.sel_btn_newpost);
		} else if(mPager.getCurrentItem()==2){
			mAbActivity.setShowRightActionBar(
					true,"定制设置",false, -1);
		}
	}

	/** 
	 * 右边按钮，交给当前页处理
	 */
	@Override
	public void onBarRightBtnClick(View rigthView) {
		super.onBarRightBtnClick(rigthView);
		((BasicFragment)fragmentsList.get(mPager.getCurrentItem())).onBarRightBtnClick(rigthView);
	}

}
