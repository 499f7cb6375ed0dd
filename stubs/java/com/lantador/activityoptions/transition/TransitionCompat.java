/*
 * Stand-in for the ActivityOptionsCompatICS library's TransitionCompat, written from this app's
 * calls: startTransition(activity, layoutId) grows the activity's content in (300 ms);
 * setmStartX / setmStartY name the screen point that finishAfterTransition(activity) shrinks the
 * content towards before it finishes the activity. addListener adds a listener for the transition
 * that startTransition began; each end calls its onTransitionEnd.
 */
package com.lantador.activityoptions.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TransitionCompat {

	private static final List<TransitionListenerAdapter> sListeners = new ArrayList<TransitionListenerAdapter>();
	private static int mStartX, mStartY;

	/** layoutId is the layout the activity has just set; its content view is what grows in. */
	public static void startTransition(Activity activity, int layoutId) {
		sListeners.clear();
		View content = activity.findViewById(android.R.id.content);
		animate(content, 0.3f, 1f, true, null);
	}

	public static void addListener(TransitionListenerAdapter listener) {
		sListeners.add(listener);
	}

	public static void setmStartX(int x) {
		mStartX = x;
	}

	public static void setmStartY(int y) {
		mStartY = y;
	}

	public static void finishAfterTransition(final Activity activity) {
		View content = activity.findViewById(android.R.id.content);
		int[] location = new int[2];
		content.getLocationOnScreen(location);
		content.setPivotX(mStartX - location[0]);
		content.setPivotY(mStartY - location[1]);
		animate(content, 1f, 0.1f, false, activity);
	}

	private static void animate(View content, float from, float to, final boolean isEnter,
			final Activity toFinish) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(content, "scaleX", from, to),
				ObjectAnimator.ofFloat(content, "scaleY", from, to),
				ObjectAnimator.ofFloat(content, "alpha", from, to));
		set.setDuration(300);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				for (TransitionListenerAdapter listener : new ArrayList<TransitionListenerAdapter>(sListeners)) {
					listener.onTransitionEnd(animator, null, isEnter);
				}
				if (toFinish != null) {
					toFinish.finish();
				}
			}
		});
		set.start();
	}
}
