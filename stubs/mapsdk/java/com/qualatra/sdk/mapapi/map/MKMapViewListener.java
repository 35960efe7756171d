/* Stand-in for the map SDK's MKMapViewListener: map state callbacks. */
package com.qualatra.sdk.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onClickMapPoi(MapPoi poi);

	void onMapLoadFinish();

	void onMapAnimationFinish();

	void onMapCompass();

	void onGetCurrentMap(Bitmap bitmap);

	void onMapMoveFinish();

	void onMapAnimationCancel();

	void onMapMoveStart();
}
