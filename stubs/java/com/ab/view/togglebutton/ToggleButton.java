/* Stand-in for AndBase's ToggleButton, written from this app's calls (MoreFragment): an on/off
 * switch drawn as a track with a spot. A tap flips it and tells the OnToggleChanged listener;
 * setToggleOn/setToggleOff only show a state (no listener call). Colours and border come from the
 * ToggleButton attributes (onColor, offColor, spotColor, offBorderColor, borderWidth). */
package com.ab.view.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennelio.appliance.R;

/**
 * Each onDraw paints the state at once from toggleOn, with no sliding animation: on fills the
 * rounded track with onColor; off paints offBorderColor, then offColor inset by borderWidth; the
 * spot sits at the right end when on and at the left end when off.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor, offColor, spotColor, offBorderColor;
	private float borderWidth;
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		onColor = a.getColor(R.styleable.ToggleButton_onColor, 0xff4ebb7f);
		offColor = a.getColor(R.styleable.ToggleButton_offColor, 0xffe0e0e0);
		spotColor = a.getColor(R.styleable.ToggleButton_spotColor, 0xffffffff);
		offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, 0xffbdbdbd);
		borderWidth = a.getDimension(R.styleable.ToggleButton_borderWidth, 2 * dp);
		a.recycle();
		setClickable(true);
		setMinimumWidth((int) (50 * dp));
		setMinimumHeight((int) (30 * dp));
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, r, r, paint);
		if (!toggleOn) {
			rect.inset(borderWidth, borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, r - borderWidth, r - borderWidth, paint);
		}
		paint.setColor(spotColor);
		canvas.drawCircle(toggleOn ? w - r : r, r, r - borderWidth, paint);
	}
}
