/* Stand-in for the map SDK's coordinate shift from GPS to the map frame: here both frames are the same. */
package com.qualatra.sdk.mapapi.utils;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class Encryption {
	public static GeoPoint EncryptionGps(GeoPoint gps) {
		return gps;
	}
}
