/* Stand-in for the map SDK's MapController: keeps the camera (centre, zoom 3..19) of its MapView. */
package com.qualatra.sdk.mapapi.map;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;
	GeoPoint center = new GeoPoint(143640000, 419040000);
	int zoom = 12;
	boolean loaded;

	MapController(MapView view) {
		this.view = view;
	}

	public boolean zoomIn() {
		return zoomTo(zoom + 1);
	}

	public boolean zoomOut() {
		return zoomTo(zoom - 1);
	}

	private boolean zoomTo(int z) {
		if (z < 3 || z > 19) {
			return false;
		}
		zoom = z;
		view.invalidate();
		return true;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		view.invalidate();
	}

	public boolean isMapLoadFinish() {
		return loaded;
	}
}
