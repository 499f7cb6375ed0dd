/*
 * Stand-in for ShareSDK's PlatformListFakeActivity, written from this app's calls: only its
 * OnShareButtonClickListener, which OnekeyShare calls with the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

	public interface OnShareButtonClickListener {
		/** checkPlatforms holds the chosen platform object (e.g. a QQ). */
		void onClick(View v, List<Object> checkPlatforms);
	}
}
