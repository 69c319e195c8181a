package com.jaldadex.android.daomain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner ad: HTML content and its height.
 */
public class AdInfo {

	private String content;
	private int height;

	/**
	 * Parses an Ad.ashx/Rand reply, {Content: html, Height: int}. Returns null for null, empty,
	 * "null" or unparsable text, and when there is no Content to show.
	 */
	public static AdInfo getInstances(String json) {
		if (json == null || json.length() == 0 || "null".equals(json)) {
			return null;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String content = object.optString("Content");
		if (content.length() == 0) {
			return null;
		}
		AdInfo adInfo = new AdInfo();
		adInfo.content = content;
		adInfo.height = object.optInt("Height");
		return adInfo;
	}

	public String getContent() {
		return content;
	}

	public int getHeight() {
		return height;
	}
}
