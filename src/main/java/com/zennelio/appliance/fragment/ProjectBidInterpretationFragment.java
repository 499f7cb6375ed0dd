/*
 * Shows the bid-interpretation details of the project held by the host
 * ProjectAnalysisDetailActivity. initView finds the text fields and sets up two WebViews. When the
 * page is prepared and visible, lazyLoad calls bindViewData, which copies the host's data map into
 * the views. Plain fields go in as text, and the AppraisalRule and BookingOrder values are
 * rendered as HTML.
 */
package com.zennelio.appliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennelio.appliance.R;
import com.zennelio.appliance.activity.ProjectAnalysisDetailActivity;

import java.util.Map;

/**
 * 项目竞价解读详情
 */
public class ProjectBidInterpretationFragment extends BasicFragment {
	private static final String TAG = "ProjectBidInterpretationFragment";
	private ProjectAnalysisDetailActivity mAbActivity;
	private TextView mBidRange;
	private TextView mBidBody;
	private TextView mBidAddress;
	private TextView mBidFlow;
	private TextView mQuatationRules;
	private TextView mLimitRule;
	private WebView mAppraisalRule;
	private TextView mSeletedRule;
	private TextView mBidOpenAddress;
	private TextView mBargainingAddress;
	private WebView mBookingOrder;

	private String infoId;

	/** The system re-creates the page through this one; its data comes from the host. */
	public ProjectBidInterpretationFragment() {
	}

	public ProjectBidInterpretationFragment(String typeCode) {
		this.infoId = typeCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this page can only be hosted by ProjectAnalysisDetailActivity. Any other
		// host makes onCreate throw ClassCastException.
		mAbActivity = (ProjectAnalysisDetailActivity) getActivity();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_bid_interpretation_layout;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		mBidRange = (TextView) rootView.findViewById(R.id.BidRange);
		mBidBody = (TextView) rootView.findViewById(R.id.BidBody);
		mBidAddress = (TextView) rootView.findViewById(R.id.BidAddress);
		mBidFlow = (TextView) rootView.findViewById(R.id.BidFlow);
		mQuatationRules = (TextView) rootView.findViewById(R.id.QuatationRules);
		mLimitRule = (TextView) rootView.findViewById(R.id.LimitRule);
		mAppraisalRule = (WebView) rootView.findViewById(R.id.AppraisalRule);
		// Setting a plain WebViewClient keeps link navigation inside the WebView instead of
		// handing it to an outside browser.
		mAppraisalRule.setWebViewClient(new WebViewClient());
		mAppraisalRule.setScrollContainer(false);
		mAppraisalRule.setScrollbarFadingEnabled(false);
		mAppraisalRule.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The scale is a percentage, so the HTML content starts at 150 percent zoom.
		mAppraisalRule.setInitialScale(150);
		mSeletedRule = (TextView) rootView.findViewById(R.id.SeletedRule);
		mBidOpenAddress = (TextView) rootView.findViewById(R.id.BidOpenAddress);
		mBargainingAddress = (TextView) rootView
				.findViewById(R.id.BargainingAddress);
		mBookingOrder = (WebView) rootView.findViewById(R.id.BookingOrder);
		mBookingOrder.setWebViewClient(new WebViewClient());
		mBookingOrder.setScrollContainer(false);
		mBookingOrder.setScrollbarFadingEnabled(false);
		mBookingOrder.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mBookingOrder.setInitialScale(150);
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			this.bindViewData();
		}
	}

	protected void bindViewData() {
		// A null map leaves every view with its layout text. A missing key shows "null".
		Map<String, Object> data = mAbActivity.getDataMap();
		if (data != null) {
			mBidRange.setText(String.valueOf(data.get("BidRange")));
			mBidBody.setText(String.valueOf(data.get("BidBody")));
			mBidAddress.setText(String.valueOf(data.get("BidAddress")));
			mBidFlow.setText(String.valueOf(data.get("BidFlow")));
			mQuatationRules.setText(String.valueOf(data.get("QuatationRules")));
			mLimitRule.setText(String.valueOf(data.get("LimitRule")));
			// A null base URL means relative links in the HTML have nothing to resolve against. A
			// missing value renders the word "null" as the page.
			mAppraisalRule.loadDataWithBaseURL(null,
					String.valueOf(data.get("AppraisalRule")), "text/html",
					"utf-8", null);
			mSeletedRule.setText(String.valueOf(data.get("SeletedRule")));
			mBidOpenAddress.setText(String.valueOf(data.get("BidOpenAddress")));
			mBargainingAddress.setText(String
					.valueOf(data.get("BargainingAddress")));
			String html = String.valueOf(data.get("BookingOrder"));
			mBookingOrder.loadDataWithBaseURL(null, html, "text/html", "utf-8",
					null);
		}
	}
}
