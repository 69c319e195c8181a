/*
 * Stand-in for the Tencent Weibo demo helpers (cn.com.opda.tencent.weibo.utils): Base64. Encodes
 * with android.util.Base64, without line breaks.
 */
package cn.com.opda.tencent.weibo.utils;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
