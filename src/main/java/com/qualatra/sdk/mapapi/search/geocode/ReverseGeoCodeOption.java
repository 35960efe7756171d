/*
 * Holds the point for one reverse geocode request. location returns this for chaining, and it must
 * be set before GeoCoder.reverseGeoCode reads its coordinates.
 */
package com.qualatra.sdk.mapapi.search.geocode;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class ReverseGeoCodeOption {
	private GeoPoint location;

	private void setLocation(GeoPoint location) {
		this.location = location;
	}
	
	public GeoPoint getLocation(){
		return this.location;
	}

	public ReverseGeoCodeOption location(GeoPoint location) {
		setLocation(location);
		return this;
	}
}
