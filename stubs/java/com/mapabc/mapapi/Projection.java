/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): Projection. Converts between view pixels and
 * GeoPoints with a Web-Mercator projection (256-pixel world at zoom 0, doubling per zoom level),
 * with the map centre at the middle of the view.
 */
package com.mapabc.mapapi;

import android.graphics.Point;

public class Projection {
	private static final double MAX_LATITUDE = 85.05112878;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		return fromPixels((double) x, (double) y);
	}

	GeoPoint fromPixels(double x, double y) {
		double world = worldSize();
		GeoPoint center = mapView.getMapCenter();
		double mx = mercatorX(center.getLongitudeE6(), world) + x - mapView.getWidth() / 2.0;
		double my = mercatorY(center.getLatitudeE6(), world) + y - mapView.getHeight() / 2.0;
		double lon = (mx / world - 0.5) * 360.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * my / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/** Writes the pixel of point into out, or into a new Point when out is null, and returns it. */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double world = worldSize();
		GeoPoint center = mapView.getMapCenter();
		double dx = mercatorX(point.getLongitudeE6(), world) - mercatorX(center.getLongitudeE6(), world);
		double dy = mercatorY(point.getLatitudeE6(), world) - mercatorY(center.getLatitudeE6(), world);
		out.set((int) Math.round(mapView.getWidth() / 2.0 + dx),
				(int) Math.round(mapView.getHeight() / 2.0 + dy));
		return out;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel());
	}

	private static double mercatorX(int longitudeE6, double world) {
		return (longitudeE6 / 1E6 / 360.0 + 0.5) * world;
	}

	private static double mercatorY(int latitudeE6, double world) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}
}
