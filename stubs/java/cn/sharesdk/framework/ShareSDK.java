/*
 * Stand-in for ShareSDK's ShareSDK (a sharing service, not rebuilt), written from this app's calls:
 * initSDK(context). Nothing is sent anywhere, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty in this stub; ShareSDK's initSDK sets up the SDK for the given context before anything
	 * is shared.
	 */
	public static void initSDK(Context context) {
	}
}
