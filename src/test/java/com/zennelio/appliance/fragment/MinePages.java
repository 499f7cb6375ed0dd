/*
 * Opens one page of the main screen's 我的 tab for a test: it waits for the fragment tagged
 * tabUserInfo, taps that page's tab view, asks the pager's adapter for the page's fragment, and
 * waits until the fragment has a view before returning it.
 */
package com.zennelio.appliance.fragment;

import android.view.ViewGroup;

import com.zennelio.appliance.MainScreenRun;
import com.zennelio.appliance.activity.MainActivity;

/** Test helper: the main screen's "我的" tab with one of its pages tapped (0 日历事件, 1 互动交流, 2 我的定制). */
public final class MinePages {

	private MinePages() {
	}

	public static BasicFragment open(MainActivity main, int page) throws Exception {
		MainScreenRun.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tabUserInfo") != null);
		UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("tabUserInfo");
		((ViewGroup) mine.tabs.getChildAt(0)).getChildAt(page).performClick();
		BasicFragment shown = (BasicFragment) mine.mPager.getAdapter().instantiateItem(mine.mPager, page);
		MainScreenRun.waitUntil(() -> shown.getView() != null);
		return shown;
	}
}
