/*
 * Stand-in for ShareSDK: the base of the platform classes whose NAME this app reads, so that
 * OnekeyShare can list them by name and hand the chosen one to the share-button listener.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	private final String mName;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
