/* Stand-in for AndBase's AbSlidingTabView, written from this app's calls: a scrolling row of text
 * tabs over a ViewPager of fragments (addItemView, addItemViews, getViewPager, setCurrentItem);
 * tapping a tab shows its page, paging marks its tab. Tab text colours (setTabTextColor,
 * setTabSelectColor), each tab's background (setTabBackgroundResource, a selector on the selected
 * state), the row's background (setTabLayoutBackgroundResource) and the tabs' padding are set by
 * the screens. The pages live in the activity's support FragmentManager. */
package com.ab.view.sliding;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {
	private final HorizontalScrollView tabScroll;
	private final LinearLayout tabLayout;
	private final ViewPager viewPager;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final PagerAdapter adapter;
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLUE;
	private int tabBackgroundResId;
	private int[] tabPadding = { 0, 0, 0, 0 };

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabScroll = new HorizontalScrollView(context);
		tabScroll.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setGravity(Gravity.CENTER_VERTICAL);
		tabScroll.addView(tabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		viewPager.setId(generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		adapter = new PagerAdapter(activity(context).getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	private static FragmentActivity activity(Context context) {
		while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (FragmentActivity) context;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void addItemView(String title, Fragment fragment) {
		final int index = tabs.size();
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
		tabs.add(tab);
		styleTab(tab);
		tabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		fragments.add(fragment);
		adapter.notifyDataSetChanged();
		selectTab(viewPager.getCurrentItem());
	}

	/** Titles and fragments are paired by index. */
	public void addItemViews(List<String> titles, List<Fragment> fragmentList) {
		for (int i = 0; i < titles.size(); i++) {
			addItemView(titles.get(i), fragmentList.get(i));
		}
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		restyle();
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		restyle();
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResId = resId;
		restyle();
	}

	public void setTabLayoutBackgroundResource(int resId) {
		tabScroll.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		restyle();
	}

	private void restyle() {
		for (TextView tab : tabs) {
			styleTab(tab);
		}
	}

	private void styleTab(TextView tab) {
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		// After the background, which may bring a padding of its own.
		tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
		tab.setTextColor(tab.isSelected() ? tabSelectColor : tabTextColor);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
		if (position < tabs.size()) {
			final TextView tab = tabs.get(position);
			tabScroll.post(() -> tabScroll.smoothScrollTo(
					tab.getLeft() - (tabScroll.getWidth() - tab.getWidth()) / 2, 0));
		}
	}

	/**
	 * Gives a page its visible hint only once the page is attached: FragmentPagerAdapter marks the
	 * primary page before the transaction that adds it is committed, so the hint would reach a
	 * fragment that has no activity yet (the screens load their data from setUserVisibleHint).
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		private Object primary;
		private int primaryPosition;

		PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			primary = object;
			primaryPosition = position;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (primary != null) {
				super.setPrimaryItem(container, primaryPosition, primary);
			}
		}
	}
}
