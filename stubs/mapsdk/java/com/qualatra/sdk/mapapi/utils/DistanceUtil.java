/* Stand-in for the map SDK's DistanceUtil: great-circle (haversine) distance in metres. */
package com.qualatra.sdk.mapapi.utils;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class DistanceUtil {
	/** Metres between two points (degrees x 3,600,000); 0 when either is null. */
	public static double getDistance(GeoPoint a, GeoPoint b) {
		if (a == null || b == null) {
			return 0;
		}
		double f1 = Math.toRadians(a.getLatitudeE6() / 3.6E6), f2 = Math.toRadians(b.getLatitudeE6() / 3.6E6);
		double dl = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 3.6E6);
		double h = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
