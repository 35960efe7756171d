/* Stand-in for the map SDK's POIInfo: one search hit, filled by the native search stand-in; dgeo.value is "POINT(lon lat)" in degrees. */
package com.qualatra.sdk.mapapi.search.core;

import java.io.Serializable;

public class POIInfo implements Serializable {
	public String name;
	public String address;
	public Geo dgeo;

	public static class Geo implements Serializable {
		public String value;
	}
}
