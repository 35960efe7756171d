/* Stand-in for the map SDK's POISearchOrderBy: the value passed to the native search stand-in (0 ascending, 1 descending). */
package com.qualatra.sdk.mapapi.search.core;

public enum POISearchOrderBy {
	ASC, DESC;

	public int toValue() {
		return ordinal();
	}
}
