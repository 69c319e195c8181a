package com.jaldadex.android.daomain;

/**
 * One photo of an album page. Total is the album's record count, the same on every entry of a
 * page.
 */
public class Albums {

	private int id;
	private int albumId;
	private String caption;
	private int width;
	private int height;
	private int visits;
	private int reviews;
	private long time;
	private int total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public void setReviews(int reviews) {
		this.reviews = reviews;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
