/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net): AccessToken. An OAuth token and its
 * secret.
 */
package com.weibo.net;

public class AccessToken {
	private final String token;
	private final String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
