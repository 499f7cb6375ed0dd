/*
 * Stand-in for the ActivityOptionsCompatICS library's TransitionListenerAdapter, written from this
 * app's calls: onTransitionEnd, which TransitionCompat calls when its enter or exit animation ends.
 */
package com.lantador.activityoptions.transition;

import android.animation.Animator;
import android.view.animation.Animation;

public class TransitionListenerAdapter {

	/** animator is the one that ended; animation is always null here. */
	public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
	}
}
