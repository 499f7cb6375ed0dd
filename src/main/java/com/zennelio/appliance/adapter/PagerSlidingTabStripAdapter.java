/*
 * Serves fragments from the list passed to the two-argument constructor, with titles taken from a
 * fixed array of three.
 */
package com.zennelio.appliance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerSlidingTabStripAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "日历事件", "互动交流", "我的定制" };

	private ArrayList<Fragment> fragmentsList;

	public PagerSlidingTabStripAdapter(FragmentManager fm) {
		super(fm);
	}

	public PagerSlidingTabStripAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		fragmentsList.get(position).getTag();
		// Titles are indexed by position, so the fragment list may hold at most three entries; a
		// fourth page would throw.
		return titles[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
