/* Stand-in for the map SDK's POI: the place a reverse geocode found, filled by the native search stand-in. */
package com.qualatra.sdk.mapapi.search.core;

import java.io.Serializable;

public class POI implements Serializable {
	public String name;
}
