/* Stand-in for the map SDK's MyLocationOverlay: shows the current position as a blue dot. */
package com.qualatra.sdk.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MyLocationOverlay extends Overlay {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	private final MapView mapView;
	private LocationData data;
	private boolean visible = true;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		mapView.invalidate();
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
		mapView.invalidate();
	}

	public void RemoveAll() {
		data = null;
		mapView.invalidate();
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		if (visible && data != null && data.pt != null) {
			float[] p = v.toPixels(data.pt);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF1E64DC);
			canvas.drawCircle(p[0], p[1], 12, paint);
		}
	}
}
