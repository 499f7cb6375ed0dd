/* Stand-in for ShareSDK's ShortMessage platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}
}
