/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): MapController. Changes the centre and zoom
 * of its MapView, which then lays out and redraws. animateTo moves at once (no animation).
 */
package com.mapabc.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoomTo(zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}
}
