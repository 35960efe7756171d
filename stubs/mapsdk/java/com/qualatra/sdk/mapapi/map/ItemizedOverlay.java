/* Stand-in for the map SDK's ItemizedOverlay: a list of markers; MapView delivers taps to its onTap hooks. */
package com.qualatra.sdk.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		marker = defaultMarker;
		this.mapView = mapView;
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public List<OverlayItem> getAllItem() {
		return items;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		mapView.invalidate();
	}

	public void updateItem(OverlayItem item) {
		mapView.invalidate();
	}

	/** Null or an item not held is ignored. */
	public boolean removeItem(OverlayItem item) {
		mapView.invalidate();
		return items.remove(item);
	}

	public void removeAll() {
		items.clear();
		mapView.invalidate();
	}

	public void destroy() {
		removeAll();
		mapView.getOverlays().remove(this);
	}

	public void setOverlayPriority(int priority) {
	}

	/** A tap on the map at point; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** A tap on marker index[0]. */
	protected boolean onTap(int[] index) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		for (OverlayItem item : items) {
			Drawable d = place(item, v);
			if (d != null) {
				d.draw(canvas);
			}
		}
	}

	/** The top-most marker drawn over x,y; -1 for none. */
	int itemAt(MapView v, float x, float y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable d = place(items.get(i), v);
			if (d != null && d.getBounds().contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	/** The item's marker, its bounds set to where it is drawn: centred above the item's point. */
	private Drawable place(OverlayItem item, MapView v) {
		Drawable d = item.marker != null ? item.marker : marker;
		if (d != null) {
			float[] p = v.toPixels(item.getPoint());
			int w = Math.max(d.getIntrinsicWidth(), 24) / 2, h = Math.max(d.getIntrinsicHeight(), 24);
			d.setBounds((int) p[0] - w, (int) p[1] - h, (int) p[0] + w, (int) p[1]);
		}
		return d;
	}
}
