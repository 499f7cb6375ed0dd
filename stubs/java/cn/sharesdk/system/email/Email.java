/* Stand-in for ShareSDK's Email platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}
}
