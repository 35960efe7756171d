/*
 * Marker overlay for POIs on a CustomMapView that turns an item tap into a selection. It swaps
 * marker icons between the old and new selection, fills and shows the detail panel, hides the
 * bottom bar and pans to the item. The selection state, selectedIndex and selectedItem, lives on
 * the CustomMapView and is read and written here.
 */
package com.qualatra.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.sdk.mapapi.map.ItemizedOverlay;
import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.mapapi.map.OverlayItem;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;

public class PoiOverlay extends ItemizedOverlay {
	final CustomMapView mapView;

	public PoiOverlay(CustomMapView customMapView, Drawable drawable, MapView mapView) {
		super(drawable, mapView);
		this.mapView = customMapView;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView view) {
		Log.e("OnTap", "onTap(GeoPoint pt , MapView mMapView)");
		return false;
	}

	@Override
	public boolean onTap(int[] index) {
		try {
			// A selectedIndex of -1 means nothing is selected yet; the old marker is reset only
			// when a different index is tapped.
			if (mapView.selectedIndex != -1 && index[0] != mapView.selectedIndex) {
				OverlayItem last = mapView.poiOverlay.getItem(mapView.selectedIndex);
				if (mapView.selectedItem != last) {
					last.setMarker(mapView.getResources().getDrawable(R.drawable.poi_icon_sel));
					mapView.poiOverlay.updateItem(last);
				}
			}
			OverlayItem item = mapView.poiOverlay.getItem(index[0]);
			if (mapView.selectedItem != item) {
				mapView.poiOverlay.removeItem(mapView.selectedItem);
				mapView.selectedItem = null;
			}
			if (index[0] != mapView.selectedIndex) {
				item.setMarker(mapView.getResources().getDrawable(R.drawable.poi_icon_nor));
				mapView.poiOverlay.updateItem(item);
			}
			mapView.selectedIndex = index[0];

			mapView.routeButton.setText("路线");

			mapView.nameText.setText(item.getTitle());
			mapView.addressText.setText(item.getSnippet());

			mapView.poiLayout.setVisibility(View.VISIBLE);
			if (mapView.callback != null) {
				mapView.callback.onVisibilityChanged(mapView.poiLayout.getVisibility());
			}

			mapView.bottomLayout.setVisibility(View.GONE);
			mapView.mapView.getController().animateTo(item.getPoint());

		} catch (Exception e) {
			AppUtils.log(e.getMessage());
		}

		Log.e("OnTap", "onTap(int[] index");
		return true;
	}

}
