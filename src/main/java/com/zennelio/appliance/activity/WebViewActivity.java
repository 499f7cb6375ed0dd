/*
 * Opens the address passed in the URL intent extra in an in-app WebView with zoom enabled, and
 * closes on the back arrow.
 */
package com.zennelio.appliance.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennelio.appliance.R;

/**
 * 功能：WebView 显示页面
 *
 */
public class WebViewActivity extends BasicAbActivity implements View.OnClickListener {
	private static final String TAG = WebViewActivity.class.getSimpleName();
	private WebView mWebView;
	private String mUrl;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_webview_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = getIntent().getStringExtra("URL");
		if (mUrl.indexOf("http://") == -1 && mUrl.indexOf("https://") == -1) {
			mUrl = "http://" + mUrl;
		}
		mAbTitleBar.setTitleText("浏览器");
		// The right-hand title bar view is hidden but keeps its space in the layout.
		mRightView.setVisibility(View.INVISIBLE);
		mLeftView.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.webView);
		//这句话才是使得在Webview上嵌套页面时能跳转
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setScrollContainer(false);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Starts the page at 150 percent zoom.
		mWebView.setInitialScale(150); 
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);  //是否显示缩放按钮
		settings.setSupportZoom(true);          // 支持缩放
		mWebView.loadUrl(mUrl);

	}

	/*  (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mLeftView.getId()) {
			isAnimation = true;
			finish();
		}
	}

}
