/* Stand-in for the map SDK's GeoPoint: a point in degrees x 3,600,000 (the getters say E6). */
package com.qualatra.sdk.platform.comapi.basestruct;

import java.io.Serializable;

public class GeoPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private int lat, lon;

	public GeoPoint(int lat, int lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}
}
