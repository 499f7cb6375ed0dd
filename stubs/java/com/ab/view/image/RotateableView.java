/* Stand-in for AndBase's RotateableView, written from this app's calls: the "loading" image that
 * the image screens show until the picture arrives; startAnmation() turns it round and round. */
package com.ab.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateableView extends ImageView {

	public RotateableView(Context context) {
		super(context);
	}

	public RotateableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** One turn a second about the centre, without end. */
	public void startAnmation() {
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		startAnimation(turn);
	}
}
