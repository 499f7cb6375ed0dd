/*
 * Tab strip bound to a ViewPager. setViewPager builds one TextView tab per page from the adapter's
 * titles and registers a listener that keeps currentPosition and currentPositionOffset in step
 * with scrolling. onDraw reads those two fields to slide the indicator, scrollToTab keeps the
 * active tab in view, and updateTabStyles colours the current tab. Styles start from dp and sp
 * defaults, and XML attributes override them in the constructor. Call setViewPager after the pager
 * has its adapter, because it reads the adapter's count and titles.
 */
package com.zennelio.appliance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelio.appliance.R;

/**
 * 滑动标签栏：ViewPager每页一个标签（取getPageTitle），当前页下画一条指示线，
 * 点标签翻到那一页；翻页后给mHandler发消息，arg1是页号。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private Handler mHandler;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFF2A8CE6;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand = true;
	private boolean textAllCaps = true;
	private int textSize;
	private int textColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to full width when the tabs are narrower than the view, which
		// the weighted tabs depend on.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator, underline and dividers are all
		// painted there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(16);
		scrollOffset = dp(52);
		// 14sp converted to pixels, the unit setTextSize also takes.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		// 0 means no background, and addTab checks for it before applying one.
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		a.recycle();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 标签文字大小，单位像素 */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Each call adds another listener to the pager, and earlier ones stay registered.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag, position is the page at the left and positionOffset runs from 0
				// to 1 toward the next page; onDraw uses both to place the indicator.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToTab(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// Resets the offset so the indicator rests fully under the selected tab.
				currentPositionOffset = 0f;
				updateTabStyles();
				invalidate();
				if (mHandler != null) {
					// Only arg1 carries the page; what stays 0.
					Message msg = Message.obtain();
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
		});
		// Clears old tabs first so that rebinding does not duplicate them.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// No page event has fired yet, so the first styling uses the pager's current page.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab keeps its own index; the page events that follow update the indicator
				// and styles.
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand, each tab gets width 0 and weight 1, so the tabs share the row
		// equally; otherwise each tab is as wide as its text plus padding.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// textSize is already in pixels, and COMPLEX_UNIT_PX stops TextView from scaling it
			// again.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setAllCaps(textAllCaps);
			// No XML attribute sets textColor, so unselected tabs always keep its default.
			tab.setTextColor(i == currentPosition ? indicatorColor : textColor);
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Follows the indicator: the tab's left edge plus the dragged part of its width, so a tab
		// at 200px that is 100px wide gives 250 at offset 0.5.
		int x = tab.getLeft() + (int) (offset * tab.getWidth());
		// Everywhere but the first tab with no drag, scrollOffset is subtracted so the active tab
		// sits that far from the left edge; HorizontalScrollView's scrollTo clamps values out of
		// range.
		if (position > 0 || offset > 0) {
			x -= scrollOffset;
		}
		scrollTo(x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		// Nothing is drawn in the layout editor or before the tab at currentPosition exists.
		if (isInEditMode() || tab == null) {
			return;
		}
		int height = getHeight();
		// 当前标签下的指示线，翻页过程中向下一个标签滑动
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentPositionOffset > 0f) {
			// Blends each edge toward the next tab's edge: a left edge at 0 and a next edge at 100
			// give 30 at offset 0.3, so the width also changes smoothly between tabs of different
			// sizes.
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		// The indicator sits at the bottom and is indicatorHeight pixels tall.
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		// 整行底线
		paint.setColor(underlineColor);
		// Spans the whole tab container, which can be wider than the visible area when the strip
		// scrolls.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// 标签之间的分隔线
		paint.setColor(dividerColor);
		// Draws a 1px divider after every tab except the last, inset by dividerPadding at top and
		// bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View child = tabsContainer.getChildAt(i);
			canvas.drawRect(child.getRight(), dividerPadding, child.getRight() + 1,
					height - dividerPadding, paint);
		}
	}
}
