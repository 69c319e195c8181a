package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of a member's photos.
 */
public class PhotoIds {

	private List<Integer> data = new ArrayList<Integer>();

	public List<Integer> getData() {
		return data;
	}
}
