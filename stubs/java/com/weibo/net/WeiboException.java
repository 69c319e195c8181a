/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net): WeiboException, the SDK's checked error.
 */
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
