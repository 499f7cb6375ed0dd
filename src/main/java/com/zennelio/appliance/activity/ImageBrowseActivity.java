/*
 * Shows a swipeable full-screen gallery of image URLs passed in through the launching intent, with
 * a top and bottom bar for paging and closing. onCreate reads the list and start index, attaches
 * MyPagerAdapter, then initPagerIndicator builds one dot per image and hooks the page-change
 * listener. The shared field position is the current index. The page listener, the previous/next
 * buttons, the counter text, the dot highlight and setButtonState all read or update it. Tapping a
 * page toggles the bars, and swiping hides them; the isShowBar and isClicked flags coordinate the
 * two.
 */
package com.zennelio.appliance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.image.RotateableView;
import com.zennelio.appliance.R;
import com.zennelio.appliance.global.ZCapplianceApplication;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageBrowseActivity extends AbActivity implements
		View.OnClickListener, View.OnTouchListener {
	
	private ViewPager mViewPager = null;
	private LinearLayout mPagerIndicator;
	private Button mpreviousButton, mNextButton;
	/**
	 * Replaced in onCreate by the list from the intent. The adapter receives the same list object,
	 * so the dots, the counter and the pages all count the same items.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private TextView mshowCurrentPagNum;
	/**
	 * Zero-based index of the page on screen. It is set from the intent, then updated only in
	 * onPageSelected.
	 */
	private int position;
	/** 顶部bar/底部bar是否显示 */
	private boolean isShowBar = true;
	/** 图片是否手动的翻页 */
	private boolean isClicked = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_image_browse_layout);
		getTitleBar().setVisibility(View.GONE);

		// The intent must carry extras; a missing "image_url_list_key" leaves urlList null, which
		// setButtonState cannot handle.
		position = getIntent().getExtras().getInt(
				"image_position_key", 0);
		urlList = (ArrayList<String>) getIntent().getExtras().getSerializable(
				"image_url_list_key");
		mViewPager = (ViewPager) findViewById(R.id.slidingPlayView);
		mViewPager.setAdapter(new MyPagerAdapter(
				getApplicationContext(), urlList));
		mPagerIndicator = (LinearLayout) findViewById(R.id.pager_indicator);
		mpreviousButton = (Button) findViewById(R.id.previous_btn);
		mNextButton = (Button) findViewById(R.id.next_btn);
		mNextButton.setOnClickListener(this);
		mpreviousButton.setOnClickListener(this);
		mshowCurrentPagNum = (TextView) findViewById(R.id.show_current_pagnum);
		findViewById(R.id.rightButton).setOnClickListener(this);
		
		// Runs with the starting index, before any page event: for 5 images opened at index 0,
		// previous is disabled and next is enabled.
		setButtonState();
		initPagerIndicator();
	}

	/**
	 * Adds one grey dot (3dp margin on every side) per URL, moves the pager to the start index,
	 * registers the page listener, and highlights the starting dot. An empty or null list returns
	 * at once, so none of this happens and the counter text stays unset.
	 */
	private void initPagerIndicator() {
		if (urlList == null || urlList.size() <= 0) {
			return;
		}
		mPagerIndicator.removeAllViews();
		for (int i = 0; i < urlList.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(AbViewUtil.dip2px(this, 3),
					AbViewUtil.dip2px(this, 3), AbViewUtil.dip2px(this, 3),
					AbViewUtil.dip2px(this, 3));
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			mPagerIndicator.addView(iv);
		}
		// Called before the listener is attached, so onPageSelected does not fire for the start
		// page; the counter text and setCurPage at the end of this method cover that case by hand.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Keeps position in step with swipes so that the buttons, which compute position -
				// 1 and position + 1, step from the right page.
				position = page;
				setCurPage(page);
				// Shows a one-based count, e.g. index 2 of 5 images gives "3/5".
				mshowCurrentPagNum.setText((position + 1) + "/"
						+ urlList.size());
				setButtonState();
				// Re-arms swipe-hiding after a button-driven page change has landed.
				isClicked = false;
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
				// A nonzero offset means the pager is between two pages. The bars are hidden only
				// if they are showing and the move did not come from the previous or next button.
				if (positionOffset > 0 && !isClicked && isShowBar)
					showTabbar(false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mshowCurrentPagNum.setText((position + 1) + "/" + urlList.size());
		// 拦截顶部/底部bar的触摸事件
		findViewById(R.id.topbar_view).setOnTouchListener(this);
		findViewById(R.id.bottombar_view).setOnTouchListener(this);
		setCurPage(position);
	}

	/**
	 * 设置当前页
	 * 
	 * @param page
	 */
	private void setCurPage(int page) {
		// Exactly one dot gets the white icon; a page index outside the child range leaves every
		// dot grey.
		for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
			if (i == page) {
				((ImageView) mPagerIndicator.getChildAt(i))
						.setBackgroundResource(R.drawable.pager_indicator_white_icon);
			} else {
				((ImageView) mPagerIndicator.getChildAt(i))
						.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Page views also use this listener, and their ids match none of the cases, so tapping an
		// image reaches default and toggles the bars.
		switch (v.getId()) {
		case R.id.previous_btn:
			mViewPager.setCurrentItem(position - 1);
			// Set so that onPageScrolled does not hide the bars during the scroll that this button
			// press starts.
			isClicked = true;
			break;
		case R.id.next_btn:
			mViewPager.setCurrentItem(position + 1);
			isClicked = true;
			break;
		case R.id.rightButton:
			finish();
			break;
		default:
			// Flips the current bar state: visible bars slide out, hidden bars slide back in.
			showTabbar(!isShowBar);
			break;
		}
	}

	/**
	 * 显示或隐藏 bar
	 * 
	 * @param isShow
	 *            true 显示 bar false 隐藏 bar
	 */
	private void showTabbar(boolean isShow) {

		// Each bar moves by its own height over 300 ms: the top bar by -1 (upward) and the bottom
		// bar by +1 (downward). The show branch runs the same motion in reverse from those offsets
		// back to 0. isShowBar is updated first, so onPageScrolled stops calling this once the
		// bars are hidden.
		if (!isShow) {
			isShowBar = false;
			TranslateAnimation topGoneAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f);
			TranslateAnimation bottomGoneAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
			topGoneAnimation.setDuration(300);
			bottomGoneAnimation.setDuration(300);
			findViewById(R.id.topbar_view).startAnimation(topGoneAnimation);
			findViewById(R.id.bottombar_view).startAnimation(bottomGoneAnimation);
			findViewById(R.id.topbar_view).setVisibility(View.GONE);
			findViewById(R.id.bottombar_view).setVisibility(View.GONE);
		} else {
			isShowBar = true;
			TranslateAnimation topVisibleAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			TranslateAnimation bottomVisibleAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			topVisibleAnimation.setDuration(300);
			bottomVisibleAnimation.setDuration(300);
			findViewById(R.id.topbar_view).startAnimation(topVisibleAnimation);
			findViewById(R.id.bottombar_view).startAnimation(bottomVisibleAnimation);
			findViewById(R.id.topbar_view).setVisibility(View.VISIBLE);
			findViewById(R.id.bottombar_view).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置 头部分页按钮的状态
	 */
	private void setButtonState() {
		// A single image disables both buttons. Otherwise the end the pager is at decides which
		// button is disabled; e.g. with 5 images, index 4 disables only next.
		if (urlList.size() == 1) {
			mpreviousButton.setEnabled(false);
			mNextButton.setEnabled(false);
		} else if (position == 0) {
			mpreviousButton.setEnabled(false);
			mNextButton.setEnabled(true);
		} else if (position == urlList.size() - 1) {
			mpreviousButton.setEnabled(true);
			mNextButton.setEnabled(false);
		} else {
			mpreviousButton.setEnabled(true);
			mNextButton.setEnabled(true);
		}
	}

	/**
	 * 自定义ViewPager Adapter
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Holds the activity's list reference; getCount treats a null list as zero pages.
		 */
		private List<String> urlList = new ArrayList<String>();
		private LayoutInflater inflater;

		public MyPagerAdapter(Context context, List<String> urlList) {
			this.urlList = urlList;
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return urlList != null ? urlList.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, given a black background and the activity's click
			// listener, and shows a spinning loader while FinalBitmap fetches the URL.
			View mPlayView = inflater.inflate(R.layout.image_browse_layout_item, null);
			mPlayView.setTag(position);
			mPlayView.setBackgroundColor(Color.BLACK);
			mPlayView.setOnClickListener(ImageBrowseActivity.this);
			RotateableView loading = (RotateableView) mPlayView.findViewById(R.id.loading);
			loading.setBackgroundResource(R.drawable.common_loading6_0);
			loading.startAnmation();
			ImageView image = (ImageView) mPlayView.findViewById(R.id.imageView);
			// A new loader is created and configured for every page, with a placeholder image
			// while loading and a fallback image if the load fails.
			FinalBitmap finalBitmap = FinalBitmap
					.create(getApplicationContext());
			finalBitmap.configLoadfailImage(ZCapplianceApplication
					.getBitmapByRourceId(R.drawable.defulat_big_bg));
			finalBitmap.configLoadingImage(ZCapplianceApplication
					.getBitmapByRourceId(R.drawable.image_loading_big));
			// Here position is the adapter's page argument, not the activity field.
			finalBitmap.display(image, urlList.get(position));
			((ViewPager) container).addView(mPlayView);
			return mPlayView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned, since that view is the page's key
			// object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the two bars, so it does not pass on to other
		// views.
		return true;
	}
}
