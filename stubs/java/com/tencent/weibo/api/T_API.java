/*
 * Stand-in for the Tencent Weibo Java SDK (com.tencent.weibo.api): T_API, posting to the user's
 * timeline. There is no Tencent service behind it: without an oauth_token it answers an error JSON
 * ("ret" 3), with one a success JSON ("msg":"ok") and logs (tag "T_API") what it would post;
 * nothing is sent.
 */
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.beans.OAuth;

public class T_API {
	private static final String NO_SESSION = "{\"ret\":3,\"msg\":\"not logged in\",\"errcode\":0,\"data\":null}";
	private static final String SENT = "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":null}";

	public String add(OAuth oauth, String format, String content, String clientip) {
		return answer(oauth, "add " + content);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip,
			String picpath) {
		return answer(oauth, "add_pic " + content + " with " + picpath);
	}

	private static String answer(OAuth oauth, String post) {
		String token = oauth.getOauth_token();
		if (token == null || token.length() == 0) {
			return NO_SESSION;
		}
		Log.i("T_API", post);
		return SENT;
	}
}
