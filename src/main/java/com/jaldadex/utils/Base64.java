package com.jaldadex.utils;

/**
 * Base64 text of binary data (images, voice files) for the form fields of the HTTP API.
 */
public class Base64 {

	/**
	 * Standard alphabet with padding and no line breaks.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
