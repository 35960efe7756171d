/* Stand-in for the map SDK's Overlay: base of what MapView.getOverlays() holds; draw is the stand-in's simple rendering. */
package com.qualatra.sdk.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}
}
