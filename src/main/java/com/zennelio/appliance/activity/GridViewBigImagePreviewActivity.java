/*
 * Full-screen pager over a list of image URLs, opened at a chosen index, with previous/next
 * buttons, a dot indicator, an "n/total" counter and top and bottom bars that slide away. Before
 * launch a caller stores source views in the static viewsList. onCreate keeps the views that have
 * a nonzero on-screen origin in viewsMap, keyed by their integer tag. Closing from a page that has
 * an entry there runs the TransitionCompat return animation to that view's bounds. The field
 * position holds the current page: the page listener, the buttons, setButtonState and both close
 * paths read or move it.
 */
package com.zennelio.appliance.activity;

import android.animation.Animator;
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
import com.lantador.activityoptions.ActivityOptionsCompatICS;
import com.lantador.activityoptions.transition.TransitionCompat;
import com.lantador.activityoptions.transition.TransitionListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 描述：GridView 图片预览的activity
 *
 */
public class GridViewBigImagePreviewActivity extends AbActivity implements View.OnClickListener, View.OnTouchListener {

	// 图片分页
	private ViewPager mViewPager;

	// 分页指示器
	private LinearLayout mPagerIndicator;

	// 图片URL
	private ArrayList<String> urlList = new ArrayList<String>();

	// 点击的位置
	private int position;

	// 上一个按钮
	private Button mpreviousButton;

	// 下一个按钮
	private Button mNextButton;

	// 当前第几页／总共几页
	private TextView mshowCurrentPagNum;

	//图片对象列表
	private static List<View> viewsList = new ArrayList<View>();

	//图片列表
	private Map<Integer, View> viewsMap = new HashMap<Integer, View>();

	// 是否显示topbar,底部的bar
	private boolean isShowBar = true;

	//判断是否是滑动还是点击next、previous _button
	private boolean isClicked = false;

	/**
	 * setButtonState runs with the intent's position before initPagerIndicator moves the pager to
	 * that page.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_gridview_big_image_preview_layout);
		// A view is kept only if its left or top bound is nonzero, so one at exactly (0,0) gets no
		// return animation; its tag must parse as an int or parseInt throws.
		for (View view : viewsList) {
			if (ActivityOptionsCompatICS.getBounds(view).left != 0
			|| ActivityOptionsCompatICS.getBounds(view).top != 0) {
				viewsMap.put(Integer.parseInt(view.getTag().toString()), view);
			}
		}
		
		TransitionCompat.startTransition(this, 
        R.layout.activity_gridview_big_image_preview_layout);
		
		TransitionCompat.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
                super.onTransitionEnd(animator, animation, isEnter);
            }
        });
		
		getTitleBar().setVisibility(View.GONE);

		// The index falls back to 0 when the extra is absent.
		position = getIntent().getExtras().getInt("image_position_key", 0);
		urlList = (ArrayList<String>) getIntent().getExtras().getSerializable("image_url_list_key");

		mViewPager = (ViewPager) findViewById(R.id.slidingPlayView);

		// The adapter holds the same list object as urlList, so both see one set of URLs.
		mViewPager.setAdapter(new MyPagerAdapter(this.getApplicationContext(), urlList));

		mPagerIndicator = (LinearLayout) findViewById(R.id.pager_indicator);

		mpreviousButton = (Button) findViewById(R.id.previous_btn);

		mNextButton = (Button) findViewById(R.id.next_btn);

		mNextButton.setOnClickListener(this);

		mpreviousButton.setOnClickListener(this);

		mshowCurrentPagNum = (TextView) findViewById(R.id.show_current_pagnum);
		
		findViewById(R.id.rightButton).setOnClickListener(this);

		setButtonState();

		initPagerIndicator();
	}

	/**
	 * 初始化分页指示器
	 */
	private void initPagerIndicator() {
		// An empty list adds no dots, no page listener and no counter text.
		if (urlList != null && urlList.size() > 0) {
			mPagerIndicator.removeAllViews();
			for (int i = 0; i < urlList.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each dot gets a 3 dp margin on every side, converted to pixels for this screen.
				lp.setMargins(AbViewUtil.dip2px(this, 3), AbViewUtil.dip2px(this, 3), AbViewUtil.dip2px(this, 3),
						AbViewUtil.dip2px(this, 3));
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(R.drawable.pager_indicator_glay_icon);
				mPagerIndicator.addView(iv);
			}

			// The current item is set before the listener is attached, so onPageSelected does not
			// fire for the starting page; the counter and the lit dot for it are set by hand
			// below.
			mViewPager.setCurrentItem(position);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					position = page;
					setCurPage(page);
					// The counter is 1-based: page 2 of 5 URLs reads "3/5".
					mshowCurrentPagNum.setText((GridViewBigImagePreviewActivity.this.position + 1) +
											"/" + GridViewBigImagePreviewActivity.this.urlList.size());
					setButtonState();
					// Cleared on every page change so that the next swipe can hide the bars again.
					isClicked = false;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// positionOffset is above 0 only while the pager sits between two pages. A
					// swipe therefore hides the bars, while a button-driven move flagged by
					// isClicked leaves them shown.
					if(positionOffset > 0 && !isClicked && isShowBar) {
						showTabbar(false);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			mshowCurrentPagNum.setText((position + 1) + "/" +urlList.size());
			findViewById(R.id.topbar_view).setOnTouchListener(this);
			findViewById(R.id.bottombar_view).setOnTouchListener(this);
			setCurPage(position);
		} else {
			return;
		}
	}

	/**
	 * 设置当前图片分页指示灯
	 */
	private void setCurPage(int page) {
		// Exactly the dot at index page turns white and every other dot grey; a page outside the
		// dot range leaves all dots grey.
		for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
			if (i == page) {
				((ImageView) mPagerIndicator.getChildAt(i)).setBackgroundResource(R.drawable.pager_indicator_white_icon);
			} else {
				((ImageView) mPagerIndicator.getChildAt(i)).setBackgroundResource(R.drawable.pager_indicator_glay_icon);
			}
		}
	}

	public class MyPagerAdapter extends PagerAdapter {

		private List<String> urlList = new ArrayList<String>();
		private LayoutInflater inflater;

		public MyPagerAdapter(Context context, List<String> urlList) {
			this.urlList = urlList;
			inflater = LayoutInflater.from(GridViewBigImagePreviewActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			// A null list gives zero pages rather than a NullPointerException.
			return urlList != null ? urlList.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Inflated with no parent and then added to the container by hand, which destroyItem
			// later undoes.
			View mPlayView = inflater.inflate(R.layout.image_browse_layout_item, null);
			mPlayView.setTag(position);
			mPlayView.setBackgroundColor(Color.BLACK);
			// A tap on a page falls through to the default branch of onClick, which toggles the
			// bars.
			mPlayView.setOnClickListener(GridViewBigImagePreviewActivity.this);
			RotateableView loading = (RotateableView) mPlayView.findViewById(R.id.loading);
			loading.setBackgroundResource(R.drawable.common_loading6_0);
			loading.startAnmation();
			ImageView image = (ImageView) mPlayView.findViewById(R.id.imageView);
			// A new FinalBitmap is built for each page; it shows the loading image until the URL
			// loads and the fail image if the load fails.
			FinalBitmap finalBitmap = FinalBitmap.create(GridViewBigImagePreviewActivity.this.getApplicationContext());
			finalBitmap.configLoadfailImage(ZCapplianceApplication.getBitmapByRourceId(R.drawable.defulat_big_bg));
			finalBitmap.configLoadingImage(ZCapplianceApplication.getBitmapByRourceId(R.drawable.image_loading_big));
			finalBitmap.display(image, urlList.get(position));
			((ViewPager) container).addView(mPlayView);
			return mPlayView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the right
			// test and destroyItem can cast the key to View.
			return view == object;
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.previous_btn:
			mViewPager.setCurrentItem(position-1);
			// Marks the move as button-driven so that onPageScrolled does not hide the bars during
			// it.
			isClicked = true;
			break;
		case R.id.next_btn:
			mViewPager.setCurrentItem(position+1);
			isClicked = true;
			break;
		case R.id.rightButton:
			// A return transition runs only for positions whose grid view was kept in onCreate.
			// Otherwise this button closes the page plainly.
			if (viewsMap != null && viewsMap.get(position) != null) {
				TransitionCompat.setmStartX(ActivityOptionsCompatICS.getBounds(viewsMap.get(position)).left);
				TransitionCompat.setmStartY(ActivityOptionsCompatICS.getBounds(viewsMap.get(position)).top);
				TransitionCompat.finishAfterTransition(this);
			} else {
				finish();
			}
			break;
		default:
			// Flips the bars: shown becomes hidden and hidden becomes shown.
			showTabbar(isShowBar ? false:true);
			break;
		}
	}
	
	
	/**
	 * 动画显示或隐藏topbar,底部的bar
	 * @param isShow
	 */
	private void showTabbar(boolean isShow) {
		// Hiding slides the top bar up by its own height and the bottom bar down by its own height
		// over 300 ms, then marks both GONE.
		if(!isShow) {
			isShowBar = false;
			TranslateAnimation topGoneAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f);
			
			TranslateAnimation bottomGoneAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
			
            topGoneAnimation.setDuration(300); 
            bottomGoneAnimation.setDuration(300); 
            findViewById(R.id.topbar_view).startAnimation(topGoneAnimation);
            findViewById(R.id.bottombar_view).startAnimation(bottomGoneAnimation);
            findViewById(R.id.topbar_view).setVisibility(View.GONE);
            findViewById(R.id.bottombar_view).setVisibility(View.GONE);
		} else {
			// Showing reverses the slide: each bar starts one height off-screen and ends at offset
			// 0.
			isShowBar = true;
			TranslateAnimation topVisibleAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, -1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f);
			TranslateAnimation bottomVisibleAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f);

            topVisibleAnimation.setDuration(300); 
            bottomVisibleAnimation.setDuration(300);
            findViewById(R.id.topbar_view).startAnimation(topVisibleAnimation);
            findViewById(R.id.bottombar_view).startAnimation(bottomVisibleAnimation);
            findViewById(R.id.topbar_view).setVisibility(View.VISIBLE);
            findViewById(R.id.bottombar_view).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置上一个,下一个按钮
	 */
	private void setButtonState() {
		// The single-image case is tested first, so one URL disables both buttons even though
		// position is 0. With 5 URLs, position 4 enables previous and disables next.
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
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reports every touch on the two bars as handled, so those touches stop at the bars.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// A position with a recorded source view closes with the return transition; any other
		// closes as back does.
		if (viewsMap != null && viewsMap.get(position) != null) {
			TransitionCompat.setmStartX(ActivityOptionsCompatICS.getBounds(viewsMap.get(position)).left);
			TransitionCompat.setmStartY(ActivityOptionsCompatICS.getBounds(viewsMap.get(position)).top);
			TransitionCompat.finishAfterTransition(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// Clears the static list object that was handed to setViewsList, so the caller's list is
		// emptied too and the next open has no source views unless set again.
		viewsList.clear();
		super.finish();
	}

	public static List<View> getViewsList() {
		return viewsList;
	}

	public static void setViewsList(List<View> vList) {
		// Stores the caller's list reference as it is; later changes to that list are seen here.
		viewsList = vList;
	}

}
