package com.baidu.location;

/**
 * A small replacement written for this project for Baidu's BDLocation; it is not the original
 * location SDK, which needs its maker's server and native code. A position in degrees, as the
 * device reported it (no conversion to Baidu's coordinate systems).
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
