/* Stand-in for the navigation SDK's route request: start, via points and end, in order. */
package com.qualatra.sdk.naviapi.routeplan;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	public void customizeRoute(GeoPoint start, GeoPoint end, ArrayList via) {
		points.clear();
		points.add(start);
		if (via != null) {
			points.addAll(via);
		}
		points.add(end);
	}

	public ArrayList<GeoPoint> getPoints() {
		return points;
	}
}
