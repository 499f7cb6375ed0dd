/*
 * Stand-in for the XListView library, written from this app's calls: a ListView with a
 * pull-to-refresh header and a load-more footer (setXListViewListener, setPullRefreshEnable,
 * setPullLoadEnable, setRefreshTime, stopRefresh, stopLoadMore, setOpenInterpolator and
 * setCloseInterpolator, which shape the header springing open to its refreshing height or closed).
 * Refresh: drag the list down past the header's height while its first row shows, then let go.
 * Load more, while pull-load is enabled: tap the footer, drag up past the end by more than 50 px,
 * or scroll a list that overflows the screen to its end.
 */
package com.example.afinal4listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Header and footer states are driven from onTouchEvent. A downward drag at the top grows the
 * header content's layout height, and a release beyond mHeaderHeight sets mPullRefreshing, springs
 * the header back to mHeaderHeight and calls onRefresh. An upward drag at the end grows the
 * footer's bottom margin, and a release beyond 50 calls startLoadMore. mPullRefreshing and
 * mPullLoading hold back repeat callbacks until stopRefresh or stopLoadMore clears them.
 * startLoadMore is the only path to onLoadMore and runs only while mEnablePullLoad is set.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** What the screens implement. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// The header follows a drag at 1/1.8 of its distance.
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private final View mHeaderContent, mArrow, mHeaderProgress, mFooterContent, mFooterProgress;
	private final TextView mHeaderHint, mHeaderTime, mFooterHint;
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading;
	private float mLastY = -1;
	private int mFooterPull;
	private int mScrollState = SCROLL_STATE_IDLE;
	private Interpolator mOpenInterpolator, mCloseInterpolator;
	private ValueAnimator mHeaderAnimator;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = ((View) header.findViewById(R.id.xlistview_header_text).getParent())
				.getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		showFooterState(false, false);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			showHeaderState(R.string.xlistview_header_hint_normal, false, false);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooterState(false, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				pullHeader(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
				showFooterState(mFooterPull > PULL_LOAD_MORE_DELTA, false);
			}
			break;
		default:
			mLastY = -1;
			boolean up = ev.getAction() == MotionEvent.ACTION_UP;
			if (headerHeight() > 0) {
				if (up && mEnablePullRefresh && !mPullRefreshing && headerHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					showHeaderState(R.string.xlistview_header_hint_loading, false, true);
					resetHeaderHeight();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					resetHeaderHeight();
				}
			}
			if (mFooterPull > 0) {
				boolean load = up && mFooterPull > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				} else {
					showFooterState(false, false);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Only a user's scroll that has moved the header out of sight and shows the last row.
		if (mScrollState != SCROLL_STATE_IDLE && first > 0 && first + visible >= total) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			showFooterState(false, true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void pullHeader(float delta) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		setHeaderHeight(headerHeight() + (int) delta);
		if (!mPullRefreshing) {
			boolean ready = headerHeight() > mHeaderHeight;
			showHeaderState(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal, ready, false);
		}
		setSelection(0);
	}

	/** Springs the header open to its own height while refreshing, else closed. */
	private void resetHeaderHeight() {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		int to = mPullRefreshing ? mHeaderHeight : 0;
		mHeaderAnimator = ValueAnimator.ofInt(headerHeight(), to).setDuration(400);
		mHeaderAnimator.setInterpolator(to > 0 ? mOpenInterpolator : mCloseInterpolator);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void showHeaderState(int hint, boolean ready, boolean loading) {
		mHeaderHint.setText(hint);
		mArrow.setRotation(ready ? 180 : 0);
		mArrow.setVisibility(loading ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(pull, 0);
		MarginLayoutParams lp = (MarginLayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = mFooterPull;
		mFooterContent.setLayoutParams(lp);
	}

	private void showFooterState(boolean ready, boolean loading) {
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(loading ? INVISIBLE : VISIBLE);
		mFooterProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
	}
}
