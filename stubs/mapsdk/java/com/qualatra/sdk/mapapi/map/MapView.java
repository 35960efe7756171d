/* Stand-in for the map SDK's MapView (renderer not available here): a plain view that keeps overlays, listeners and camera,
 * draws markers and the position as simple shapes, reports onMapLoadFinish once attached, and has public methods through
 * which tests deliver the taps a real map would (clickMapPoi, tap, longPress, tapItem). */
package com.qualatra.sdk.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private MKMapViewListener viewListener;
	private MKMapTouchListener touchListener;
	private boolean traffic;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void regMapViewListener(MKMapViewListener listener) {
		viewListener = listener;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		viewListener = null;
		touchListener = null;
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
		invalidate();
	}

	public boolean isTraffic() {
		return traffic;
	}

	/** A tap on a labelled place of the base map, as the renderer reports it. */
	public void clickMapPoi(String name, GeoPoint point) {
		MapPoi poi = new MapPoi();
		poi.strText = name;
		poi.geoPt = point;
		if (viewListener != null) {
			viewListener.onClickMapPoi(poi);
		}
	}

	/** A tap at point: the overlays' onTap(point, map) first, top-most first; unless one takes it, onMapClick. */
	public void tap(GeoPoint point) {
		if (touchListener != null) {
			touchListener.onTouchEvent();
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay) overlays.get(i)).onTap(point, this)) {
				return;
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(point);
		}
	}

	public void longPress(GeoPoint point) {
		if (touchListener != null) {
			touchListener.onMapLongClick(point);
		}
	}

	/** A tap on marker index of the top-most marker overlay; returns its onTap(int[]) answer, false without one. */
	public boolean tapItem(int index) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				return ((ItemizedOverlay) overlays.get(i)).onTap(new int[] { index });
			}
		}
		return false;
	}

	float[] toPixels(GeoPoint p) {
		double s = Math.pow(2, controller.zoom - 22);
		return new float[] { (float) (getWidth() / 2 + (p.getLongitudeE6() - controller.center.getLongitudeE6()) * s),
				(float) (getHeight() / 2 - (p.getLatitudeE6() - controller.center.getLatitudeE6()) * s) };
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(() -> {
			if (!controller.loaded) {
				controller.loaded = true;
				if (viewListener != null) {
					viewListener.onMapLoadFinish();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}
}
