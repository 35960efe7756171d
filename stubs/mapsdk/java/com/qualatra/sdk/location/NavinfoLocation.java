/* Stand-in for the location SDK's fix: a GPS position in degrees, standing still. */
package com.qualatra.sdk.location;

public class NavinfoLocation {
	private final double lat, lon;

	NavinfoLocation(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public float getAccuracy() {
		return 10;
	}

	public String getProvider() {
		return "gps";
	}

	public float getSpeed() {
		return 0;
	}

	public float getBearing() {
		return 0;
	}

	@Override
	public String toString() {
		return "NavinfoLocation[gps " + lat + "," + lon + "]";
	}
}
