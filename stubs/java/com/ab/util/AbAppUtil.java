/* Stand-in for AndBase's AbAppUtil, written from this app's calls: isNetworkAvailable(context),
 * asked of the connectivity service before each request. */
package com.ab.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AbAppUtil {

	/** True when the connectivity service reports an active, connected network. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
