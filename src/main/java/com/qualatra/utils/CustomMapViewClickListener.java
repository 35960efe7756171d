/*
 * Handles the buttons of CustomMapView by reaching into its package-private fields: zoom, the
 * follow-location toggle, two buttons that only toast, and route and navigation launches for the
 * selected POI.
 */
package com.qualatra.utils;

import android.view.View;
import android.widget.Toast;

import com.qualatra.sdk.mapapi.map.MyLocationOverlay;
import com.qualatra.treasuremap.R;

class CustomMapViewClickListener implements View.OnClickListener {
	final CustomMapView customMapView;
	
	CustomMapViewClickListener(CustomMapView customMapView){
		this.customMapView=customMapView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoomin:
			customMapView.mapView.getController().zoomIn();
			// Zooming in re-enables the zoom-out button and vice versa; nothing here disables
			// either button.
			customMapView.zoomOutButton.setEnabled(true);
			break;
		case R.id.zoomout:
			customMapView.mapView.getController().zoomOut();
			customMapView.zoomInButton.setEnabled(true);
			break;
		case R.id.btn_location:
			// Ignored until the map has loaded; before the first fix it only toasts a waiting
			// message.
			if (customMapView.mapView.getController().isMapLoadFinish()) {
				if (customMapView.lastLocation == null) {
					Toast.makeText(v.getContext(), "正在获取位置信息...",
							Toast.LENGTH_SHORT).show();
				} else {
					// Toggles following, swapping the button background and overlay mode;
					// onMapMoveStart turns it off the same way.
					if (customMapView.following) {
						customMapView.following = false;
						customMapView.locationButton
								.setBackgroundResource(R.drawable.location_seletor);
						if (customMapView.locationOverlay != null) {
							customMapView.locationOverlay
									.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
						}

					} else {
						customMapView.following = true;
						customMapView.locationButton
								.setBackgroundResource(R.drawable.local_seletor);
						if (customMapView.locationOverlay != null) {
							customMapView.locationOverlay
									.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
						}

					}

				}
			}
			break;
		case R.id.btn_searchtask:// 过渡阶段，点击显示“后续开放”
			Toast.makeText(v.getContext(), "后续开放...", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_shoucang:// 过渡阶段，点击显示“后续开放”
			Toast.makeText(v.getContext(), "后续开放...", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_route:// 当点击规划路线按钮时的响应,模拟导航

			// Route starts a simulated navigation (emulator true) and keeps the POI panel as is,
			// while navi hides the panel first and runs real navigation.
			customMapView.navigateToPoi(true);
			break;
		case R.id.btn_navi:// 当点击导航按钮时的响应,真实导航
			customMapView.setPOILayoutVisibility(View.GONE);

			customMapView.navigateToPoi(false);
			break;

		default:
			break;
		}
	}

}
