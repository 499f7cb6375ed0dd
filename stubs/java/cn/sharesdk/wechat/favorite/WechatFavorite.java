/* Stand-in for ShareSDK's WechatFavorite platform, written from this app's calls: NAME, and instanceof in the
 * share-button listener. OnekeyShare offers it unless hidden; nothing is sent anywhere. */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME);
	}
}
