/*
 * Adds no behaviour to ViewPager; it only provides the two constructors used from code and from
 * layout inflation.
 */
package com.zennelio.appliance.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * “我的”页的ViewPager，与PagerSlidingTabStrip配合使用
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
