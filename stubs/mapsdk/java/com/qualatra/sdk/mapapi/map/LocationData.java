/* Stand-in for the map SDK's LocationData: the position MyLocationOverlay shows. */
package com.qualatra.sdk.mapapi.map;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class LocationData {
	public GeoPoint pt;
	public float accuracy;
}
