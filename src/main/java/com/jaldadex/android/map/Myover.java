package com.jaldadex.android.map;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.OverlayItem;

/**
 * Map marker for a nearby user: an OverlayItem that also carries the user's id, so the marker's
 * popup can open that user's space.
 */
public class Myover extends OverlayItem {
	private int id;

	public Myover(GeoPoint point, int id, String title, String snippet) {
		super(point, title, snippet);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
