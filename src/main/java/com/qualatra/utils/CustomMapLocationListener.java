/*
 * Feeds location fixes into a CustomMapView: a successful fix is stored, converted to a GeoPoint,
 * written into the location overlay and, on the first fix or while following, animated to; any
 * other result code is only logged.
 */
package com.qualatra.utils;

import android.util.Log;

import com.qualatra.sdk.location.NavinfoLocation;
import com.qualatra.sdk.location.NavinfoLocationListener;
import com.qualatra.sdk.mapapi.utils.Encryption;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

class CustomMapLocationListener implements NavinfoLocationListener {
	final CustomMapView mapView;

	CustomMapLocationListener(CustomMapView customMapView) {
		mapView = customMapView;
	}

	@Override
	public void onLocationChanged(NavinfoLocation lastLocation, int resultCode, String info) {
		if (resultCode == 0) {
			mapView.lastLocation = lastLocation;
			if (mapView.mapController.isMapLoadFinish()) {
				// Degrees are scaled by 3.6E6 and truncated to int, latitude first: a latitude of
				// 31.2 becomes 112320000.
				GeoPoint gp = new GeoPoint((int) (mapView.lastLocation.getLatitude() * 3.6E6), (int) (mapView.lastLocation.getLongitude() * 3.6E6));
				mapView.startPoint = Encryption.EncryptionGps(gp);
				mapView.locationData.pt = mapView.startPoint;
				mapView.locationData.accuracy = mapView.lastLocation.getAccuracy();
				mapView.locationOverlay.setData(mapView.locationData);
				// Clearing firstFix means later fixes recenter the map only while following is
				// set.
				if (mapView.firstFix || mapView.following) {
					mapView.mapView.getController().animateTo(mapView.startPoint);
					mapView.firstFix = false;
				}
				mapView.mapView.refresh();
			}
		} else {
			Log.d("定位信息返回：", "" + info + resultCode);
		}
	}

	@Override
	public void onStatusUpdate(String provider, int status, String extras) {
	}

}
