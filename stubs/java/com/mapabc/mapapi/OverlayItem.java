/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): OverlayItem. A marker of an ItemizedOverlay:
 * a point, a title, a snippet and an optional own marker drawable.
 */
package com.mapabc.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	/** Drawn with its own bounds, relative to the projected point; null uses the overlay's default. */
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
