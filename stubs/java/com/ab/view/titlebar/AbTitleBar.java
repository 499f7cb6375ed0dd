/* Stand-in for AndBase's AbTitleBar, written from this app's calls: the bar at the top of an
 * AbActivity with a centred title (setTitleText, getTitleTextButton for its drawable and text
 * size), views added at its left and right (addLeftView, addRightView, clearRightView), and the
 * plain view calls (background, layout params, visibility). */
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AbTitleBar extends RelativeLayout {
	private final TextView titleText;
	private final LinearLayout leftLayout;
	private final LinearLayout rightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		leftLayout = side(ALIGN_PARENT_LEFT);
		rightLayout = side(ALIGN_PARENT_RIGHT);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine(true);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleText, lp);
	}

	private LinearLayout side(int rule) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		lp.addRule(CENTER_VERTICAL);
		addView(layout, lp);
		return layout;
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	/** The title's text view (for its compound drawable and paint). */
	public TextView getTitleTextButton() {
		return titleText;
	}

	public void addLeftView(View view) {
		leftLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void addRightView(View view) {
		rightLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void clearRightView() {
		rightLayout.removeAllViews();
	}
}
