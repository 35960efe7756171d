/* Stand-in for the map SDK's GeoBounds: a box given by its north-east and south-west corners. */
package com.qualatra.sdk.platform.comapi.basestruct;

public class GeoBounds {
	public GeoPoint northeast, southwest;

	public GeoBounds(GeoPoint northeast, GeoPoint southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}
}
