/* Stand-in for the map SDK's MKMapTouchListener: taps on the map. */
package com.qualatra.sdk.mapapi.map;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public interface MKMapTouchListener {
	void onTouchEvent();

	void onMapClick(GeoPoint point);

	void onMapDoubleClick(GeoPoint point);

	void onMapLongClick(GeoPoint point);
}
