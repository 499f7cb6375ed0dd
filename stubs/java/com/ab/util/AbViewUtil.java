/* Stand-in for AndBase's AbViewUtil, written from this app's calls: dip2px(context, dp) for sizes,
 * margins, paddings and text sizes given in dp. */
package com.ab.util;

import android.content.Context;

public class AbViewUtil {

	/** dp to pixels at the screen's density, rounded. */
	public static int dip2px(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * density + 0.5f);
	}
}
