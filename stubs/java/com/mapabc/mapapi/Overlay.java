/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): Overlay. Something MapView draws above the
 * map, in the order of MapView.getOverlays().
 */
package com.mapabc.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws this overlay; MapView calls it with shadow false. The base draws nothing. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Called by MapView for a tap at view pixel (x, y). Returns true when the tap was handled,
	 * which stops it from reaching the overlays below. The base handles nothing.
	 */
	boolean tapAt(int x, int y, MapView mapView) {
		return false;
	}
}
