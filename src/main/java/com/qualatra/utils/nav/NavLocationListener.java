/*
 * Forwards location fixes to the navigator on the non-simulated path. The first non-network fix
 * launches the navigator and clears firstLocation. After that, every non-network fix is forwarded,
 * but network fixes only when their speed is above zero.
 */
package com.qualatra.utils.nav;

import android.util.Log;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.sdk.location.NavinfoLocation;
import com.qualatra.sdk.location.NavinfoLocationListener;

public class NavLocationListener implements NavinfoLocationListener {

	final NINavMapView navMapView;
	
	public NavLocationListener(NINavMapView navMapView) {
		this.navMapView = navMapView;
	}
	
	@Override
	public void onLocationChanged(NavinfoLocation location, int status, String msg) {
		if(status == 0) {
			Log.d("定位信息返回：", location.toString());
			//GPS定位
			if(!"network".equals(location.getProvider())) {
				if(navMapView.firstLocation) {
					//启动导航
					navMapView.naviManager.launchNavigator(false);
					navMapView.firstLocation = false;
				}
				// Degrees are scaled by 3,600,000 (arcseconds times 1000); for example, longitude
				// 116.5 becomes 419,400,000.
				navMapView.naviManager.setNavigatorGPS(
						location.getLongitude() * 3600 * 1000, 
						location.getLatitude() * 3600 * 1000, 
						location.getSpeed(), 
						location.getBearing());
				AppUtils.log("setNavigatorGPS---GPS");
			}
			else {
				if(!navMapView.firstLocation && location.getSpeed() > 0) {
					//网络定位
					navMapView.naviManager.setNavigatorGPS(
							location.getLongitude() * 3600 * 1000, 
							location.getLatitude() * 3600 * 1000, 
							location.getSpeed(), 
							location.getBearing());
					AppUtils.log("setNavigatorGPS---network");
				}
			}
		}
		else {
			// A non-zero status is only logged, together with its message.
			Log.d("定位信息返回：", msg + status);
		}
	}

	@Override
	public void onStatusUpdate(String providerName, int status, String msg) {
	}
}
