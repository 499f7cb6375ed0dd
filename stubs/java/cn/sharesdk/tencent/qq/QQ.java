/* Stand-in for ShareSDK's QQ platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
