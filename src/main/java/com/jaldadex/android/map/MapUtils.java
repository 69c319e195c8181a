/*
 * Static helpers that turn Near and Location coordinates into GeoPoints in microdegree integers,
 * and that measure the distance between two points in meters. The distance uses the haversine
 * formula on the equatorial radius and is rounded to a ten-thousandth of a meter.
 */
package com.jaldadex.android.map;

import android.location.Location;

import com.mapabc.mapapi.GeoPoint;
import com.jaldadex.android.daomain.Near;

public class MapUtils {
	private static final double EARTH_RADIUS = 6378137.0;// 赤道半径(单位m)

	/**
	 * Near转化为GeoPoint类型
	 * 
	 * @param near
	 * @return
	 */
	public static GeoPoint getGeoByNear(Near near) {
		GeoPoint gp = null;
		if (near != null) {
			try {
				// Near's Y is taken as latitude and X as longitude. Each is scaled by 1E6 and then
				// cut toward zero by the int cast, so 39.9087654 becomes 39908765. The result is
				// null when near is null or the conversion throws.
				double geoLatitude = near.getY() * 1E6;
				double geoLongitude = near.getX() * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * Location转化为GeoPoint类型
	 * 
	 * @param location
	 * @return
	 */
	public static GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				double geoLatitude = location.getLatitude() * 1E6;
				double geoLongitude = location.getLongitude() * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * 根据两个GeoPoint，计算两点间距离，单位为米
	 * 
	 * @param geoPoint1
	 * @param geoPoint2
	 * @return
	 */
	public static double gps2m(GeoPoint geoPoint1, GeoPoint geoPoint2) {
		// Microdegrees are turned back into degrees; the points are passed in swapped order, which
		// leaves the distance unchanged.
		double lat1 = geoPoint2.getLatitudeE6() / 1E6;
		double lng1 = geoPoint2.getLongitudeE6() / 1E6;
		double lat2 = geoPoint1.getLatitudeE6() / 1E6;
		double lng2 = geoPoint1.getLongitudeE6() / 1E6;
		return gps2m(lat1, lng1, lat2, lng2);
	}

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
	 * 
	 * @param lat_a
	 * @param lng_a
	 * @param lat_b
	 * @param lng_b
	 * @return
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine: a and b are the latitude and longitude differences in radians, and s is the
		// central angle in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, so 1234.567891 m becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
