/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net): Weibo. A singleton holding the access
 * token. There is no Sina service behind it: share2weibo checks that a token is given and throws
 * WeiboException when it is not, else logs (tag "Weibo") the status and picture it would share;
 * the caller then opens ShareActivity itself.
 */
package com.weibo.net;

import android.app.Activity;
import android.util.Log;

public class Weibo {
	private static Weibo instance;
	private AccessToken accessToken;

	private Weibo() {
	}

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void share2weibo(Activity activity, String accessToken, String tokenSecret,
			String content, String picPath) throws WeiboException {
		if (accessToken == null || accessToken.length() == 0) {
			throw new WeiboException("no access token, not logged in to weibo");
		}
		Log.i("Weibo", "share " + content + (picPath == null ? "" : " with " + picPath));
	}
}
