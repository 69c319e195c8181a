/*
 * Stand-in for the Kaixin001 Android SDK (com.kaixin.connect): Kaixin, the singleton holding the
 * OAuth session. There is no session until an access token is set; it stays valid until
 * accessExpires (milliseconds since the epoch; 0 means no expiry was given). authorize is the
 * sign-in (a sign-in service, not rebuilt): there is no Kaixin service, so it signs in at once.
 */
package com.kaixin.connect;

import android.content.Context;

import java.util.UUID;

public class Kaixin {
	/** The SDK's own preferences file. */
	private static final String STORAGE = "kaixin";
	private static Kaixin instance;

	private String accessToken;
	private String refreshToken;
	private long accessExpires;

	private Kaixin() {
	}

	public static synchronized Kaixin getInstance() {
		if (instance == null) {
			instance = new Kaixin();
		}
		return instance;
	}

	/** Signs in: a new access and refresh token with no expiry; whether the session is valid. */
	public boolean authorize() {
		accessToken = UUID.randomUUID().toString();
		refreshToken = UUID.randomUUID().toString();
		accessExpires = 0;
		return isSessionValid();
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	/** Sets the expiry from a lifetime in seconds counted from now; null or "0" changes nothing. */
	public void setAccessExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			accessExpires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	/** Empties the SDK's stored session. */
	public void clearStorage(Context context) {
		context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
