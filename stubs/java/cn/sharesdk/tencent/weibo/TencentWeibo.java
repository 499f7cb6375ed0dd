/* Stand-in for ShareSDK's TencentWeibo platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}
