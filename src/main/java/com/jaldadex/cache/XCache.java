package com.jaldadex.cache;

/**
 * One row of table image: an image URL and its state.
 */
public class XCache {
	private String url;
	private int state;

	public XCache(String url, int state) {
		this.url = url;
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public int getState() {
		return state;
	}
}
