/*
 * Stand-in for the Tencent Weibo sign-in (a sign-in service, not rebuilt): signIn takes the QQ
 * number and password of TengxunActivity's form. There is no Tencent service behind it: any
 * non-empty pair signs in, with a new token and secret set on the OAuth.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

public class Auth_API {

	/** Whether the account signed in; if so, oauth holds its new token and secret. */
	public boolean signIn(OAuth oauth, String account, String password) {
		if (account == null || account.length() == 0 || password == null || password.length() == 0) {
			return false;
		}
		oauth.setOauth_token(UUID.randomUUID().toString());
		oauth.setOauth_token_secret(UUID.randomUUID().toString());
		return true;
	}
}
