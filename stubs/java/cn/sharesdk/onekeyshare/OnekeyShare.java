/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing service, not rebuilt), written from this app's
 * calls: the setters of what is shared, addHiddenPlatform, setOnShareButtonClickListener,
 * disableSSOWhenAuthorize and show(context). show lists the platforms that aren't hidden in a
 * dialog; choosing one calls the share-button listener with it, then reports the share as done in
 * a toast that names the platform and shows what was shared. Nothing is sent anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity.OnShareButtonClickListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private final Set<String> mHidden = new HashSet<String>();
	private OnShareButtonClickListener mListener;
	private String mTitle, mText, mComment, mUrl, mTitleUrl, mSiteUrl, mImagePath;

	/** No one signs in here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setOnShareButtonClickListener(OnShareButtonClickListener listener) {
		mListener = listener;
	}

	public void addHiddenPlatform(String name) {
		mHidden.add(name);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	/**
	 * In this stub show only lists the platform names in an AlertDialog and, when one is chosen,
	 * calls the listener and shows a toast. ShareSDK's OnekeyShare shares the content through the
	 * chosen platform.
	 */
	public void show(final Context context) {
		final List<Platform> shown = new ArrayList<Platform>();
		for (Platform p : Arrays.asList(new Wechat(), new WechatMoments(), new WechatFavorite(),
				new QQ(), new QZone(), new SinaWeibo(), new TencentWeibo(), new ShortMessage(),
				new Email(), new Facebook(), new Twitter())) {
			if (!mHidden.contains(p.getName())) {
				shown.add(p);
			}
		}
		String[] names = new String[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle("分享").setItems(names,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform chosen = shown.get(which);
						if (mListener != null) {
							mListener.onClick(((AlertDialog) dialog).getListView(),
									new ArrayList<Object>(Arrays.asList(chosen)));
						}
						Set<String> parts = new LinkedHashSet<String>();
						for (String s : new String[] { mTitle, mText, mComment, mUrl, mTitleUrl,
								mSiteUrl, mImagePath }) {
							if (!TextUtils.isEmpty(s)) {
								parts.add(s);
							}
						}
						Toast.makeText(context, "已分享到" + chosen.getName() + "\n"
								+ TextUtils.join("\n", parts), Toast.LENGTH_LONG).show();
					}
				}).show();
	}
}
