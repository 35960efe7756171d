/* Stand-in for the map SDK's MapPoi: a labelled place of the base map that the user tapped. */
package com.qualatra.sdk.mapapi.map;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
