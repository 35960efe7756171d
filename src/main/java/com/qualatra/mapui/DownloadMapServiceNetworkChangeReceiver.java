/*
 * Gives the service the same wifi handling as the screen. Losing wifi pauses each unfinished
 * element in the service's update list. Regaining it after a loss restarts only the current city.
 */
package com.qualatra.mapui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;

import java.util.Iterator;

public class DownloadMapServiceNetworkChangeReceiver extends BroadcastReceiver {
	final DownloadMapService service;

	public DownloadMapServiceNetworkChangeReceiver(DownloadMapService service) {
		super();
		this.service = service;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();  
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
			if (!AppUtils.isWifiConnected(service)) {
				service.networkOk = false;

				Iterator iterator = service.updateElements.iterator();
				while (true)
				{
					if (!iterator.hasNext())
					{
						break;
					}
					MKOLUpdateElement e = (MKOLUpdateElement)iterator.next();
					if(e.status!= MKOLUpdateElement.FINISHED){
						// The service's offlineMap stays null until setOfflineMap, so it must be
						// set before a non-wifi broadcast finds an unfinished element.
						service.offlineMap.pause(e.cityID);
					}
				}
			} else {  
				// Only a change from not-ok triggers a restart, so repeated wifi broadcasts do
				// nothing.
				if (!service.networkOk) {
					Log.e("POI", "DownloadMapService - mOffline.start("+service.currentCityId+")");
					service.networkOk = true;
					if (service.currentCityId != 0) {
						service.offlineMap.start(service.currentCityId);
					}
				}
			}  
		}   
	}
}
