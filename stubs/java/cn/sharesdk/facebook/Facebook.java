/* Stand-in for ShareSDK's Facebook platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook() {
		super(NAME);
	}
}
