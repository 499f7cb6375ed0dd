/* Stand-in for ShareSDK's SinaWeibo platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
