/*
 * Stand-in for the ActivityOptionsCompatICS library, written from this app's calls: getBounds(view),
 * the rectangle a view covers on the screen.
 */
package com.lantador.activityoptions;

import android.graphics.Rect;
import android.view.View;

public class ActivityOptionsCompatICS {

	public static Rect getBounds(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
	}
}
