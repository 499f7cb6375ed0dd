/* Stand-in for ShareSDK's Twitter platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	public Twitter() {
		super(NAME);
	}
}
