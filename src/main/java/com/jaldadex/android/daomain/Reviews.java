package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of reviews. The list starts empty, so a reply that does not parse gives no reviews.
 * No parser fills total yet, so it stays 0, which callers read as unknown.
 */
public class Reviews {

	private List<Review> reviews = new ArrayList<Review>();
	private int total;

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public int getTotal() {
		return total;
	}
}
