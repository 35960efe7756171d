/*
 * Host callbacks from NINavMapView: exit navigation, and the position from each guidance update.
 */
package com.qualatra.utils.nav;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public interface NavListener {
	public void onNavExit();
	public void onGeoPoint(GeoPoint pt);
}
