/*
 * Stand-in for the Tencent Weibo demo helpers (cn.com.opda.tencent.weibo.utils): Util, the OAuth 1.0
 * pieces: RFC 3986 percent-encoding, nonce, timestamp in seconds and HMAC-SHA1.
 */
package cn.com.opda.tencent.weibo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	private static final Random RANDOM = new Random();

	/** URLEncoder, changed to OAuth rules: space is %20, '*' is %2A and '~' stays as it is. */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A random 9-digit number. */
	public static String generateNonce() {
		return String.valueOf(100000000 + RANDOM.nextInt(900000000));
	}

	/** Seconds since the epoch. */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** HMAC-SHA1 of data (UTF-8) with key (UTF-8). */
	public static byte[] Sha1Encrpty(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return mac.doFinal(data.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
