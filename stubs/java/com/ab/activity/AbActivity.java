/* Stand-in for AndBase's AbActivity, written from this app's calls: the base of the screens, a
 * FragmentActivity whose window holds an AbTitleBar (getTitleBar(), the field mAbTitleBar) above a
 * content area that setAbContentView fills; showToast shows a short message; mInflater is the
 * activity's LayoutInflater. A screen that calls setContentView itself replaces both. */
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {
	protected AbTitleBar mAbTitleBar;
	public LayoutInflater mInflater;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mAbTitleBar = new AbTitleBar(this);
		root.addView(mAbTitleBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(this);
		root.addView(contentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	/** Puts the layout under the title bar, in place of any earlier content. */
	public void setAbContentView(int layoutResID) {
		contentLayout.removeAllViews();
		mInflater.inflate(layoutResID, contentLayout, true);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
