/* Stand-in for the map SDK's MapView (renderer not available here): a plain view that keeps overlays, listeners and camera,
 * draws markers, the position and the base map's places (the native stand-in's table pois.txt) as simple shapes, reports
 * onMapLoadFinish once attached, and turns touches into the map's events: a tap on a marker, on a place or elsewhere, a
 * long press, a drag. Tests may also deliver them through its public methods (clickMapPoi, tap, longPress, tapItem). */
package com.qualatra.sdk.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private MKMapViewListener viewListener;
	private MKMapTouchListener touchListener;
	private boolean traffic;
	private static List<MapPoi> places;
	private final Paint placePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The finger's last point; whether it has dragged the map or been held. */
	private float fingerX, fingerY;
	private boolean moved, held;
	private final Runnable hold = new Runnable() {
		@Override
		public void run() {
			held = true;
			longPress(fromPixels(fingerX, fingerY));
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
		placePaint.setColor(0xFF3A4A68);
		placePaint.setTextSize(11);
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
		ItemizedOverlay top = topMarkers();
		return top != null && top.onTap(new int[] { index });
	}

	private ItemizedOverlay topMarkers() {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				return (ItemizedOverlay) overlays.get(i);
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fingerX = x;
			fingerY = y;
			moved = held = false;
			postDelayed(hold, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(x - fingerX, y - fingerY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
				removeCallbacks(hold);
				if (viewListener != null) {
					viewListener.onMapMoveStart();
				}
			}
			if (moved) {
				controller.animateTo(fromPixels(getWidth() / 2 - x + fingerX, getHeight() / 2 - y + fingerY));
				fingerX = x;
				fingerY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(hold);
			if (moved && viewListener != null) {
				viewListener.onMapMoveFinish();
			} else if (!moved && !held) {
				click(x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(hold);
			break;
		}
		return true;
	}

	/** A tap at x,y: on a marker of the top-most marker overlay, else on a base-map place, else on the map. */
	private void click(float x, float y) {
		ItemizedOverlay top = topMarkers();
		int index = top != null ? top.itemAt(this, x, y) : -1;
		if (index >= 0) {
			tapItem(index);
			return;
		}
		for (MapPoi place : places()) {
			float[] p = toPixels(place.geoPt);
			if (Math.hypot(p[0] - x, p[1] - y) < 12) {
				clickMapPoi(place.strText, place.geoPt);
				return;
			}
		}
		tap(fromPixels(x, y));
	}

	/** The base map's labelled places: name and point of each row of pois.txt beside the native library. */
	private static List<MapPoi> places() {
		if (places == null) {
			places = new ArrayList<MapPoi>();
			for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
				File table = new File(dir, "pois.txt");
				if (table.isFile()) {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(table), "UTF-8"))) {
						for (String line; (line = in.readLine()) != null;) {
							String[] v = line.split("\t");
							if (!line.startsWith("#") && v.length == 7) {
								MapPoi place = new MapPoi();
								place.strText = v[0];
								place.geoPt = new GeoPoint((int) Math.round(Double.parseDouble(v[6]) * 3600000),
										(int) Math.round(Double.parseDouble(v[5]) * 3600000));
								places.add(place);
							}
						}
					} catch (IOException e) {
						// no base-map places
					}
					break;
				}
			}
		}
		return places;
	}

	GeoPoint fromPixels(float x, float y) {
		double s = Math.pow(2, controller.zoom - 22);
		return new GeoPoint((int) Math.round(controller.center.getLatitudeE6() - (y - getHeight() / 2) / s),
				(int) Math.round(controller.center.getLongitudeE6() + (x - getWidth() / 2) / s));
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
		for (MapPoi place : places()) {
			float[] p = toPixels(place.geoPt);
			if (p[0] >= 0 && p[0] < getWidth() && p[1] >= 0 && p[1] < getHeight()) {
				canvas.drawCircle(p[0], p[1], 4, placePaint);
				canvas.drawText(place.strText, p[0] + 6, p[1] + 4, placePaint);
			}
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}
}
