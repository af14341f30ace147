package com.galrebex.utils;

import com.galrebex.volunteer.WriteStatusActivity.GeoPoint;

/**
 * Great-circle distance between two points, by the haversine formula.
 */
public class DistanceUtils {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Returns the distance in kilometres.
	 */
	public static double GetDistance(GeoPoint p1, GeoPoint p2) {
		double lat1 = Math.toRadians(p1.getLatitude());
		double lat2 = Math.toRadians(p2.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(p2.getLongitude() - p1.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
