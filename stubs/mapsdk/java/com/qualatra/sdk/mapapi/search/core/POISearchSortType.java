/* Stand-in for the map SDK's POISearchSortType: the value passed to the native search stand-in (0 comprehensive, 1 distance). */
package com.qualatra.sdk.mapapi.search.core;

public enum POISearchSortType {
	COMPREHENSIVE, DISTANCE;

	public int toValue() {
		return ordinal();
	}
}
