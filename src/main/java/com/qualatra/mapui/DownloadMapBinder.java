/*
 * Connects DownloadMapService to the offline map engine. initDownload hands the engine and the
 * city queue to the service and registers this binder as the engine's listener. On each list-state
 * callback the binder reloads all update records into the service and remembers the downloading
 * city. When a queued city finishes, it starts another.
 */
package com.qualatra.mapui;

import android.os.Binder;

import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;
import com.qualatra.sdk.mapapi.map.MKOfflineMap;
import com.qualatra.sdk.mapapi.map.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class DownloadMapBinder extends Binder implements MKOfflineMapListener {
	final DownloadMapService service;
	public DownloadMapBinder(DownloadMapService service) {
		this.service = service;
	}
	/**
	 * setOfflineMap must run before init, because init is called on service.offlineMap; the passed
	 * set then replaces pendingCities.
	 */
	public void initDownload(MKOfflineMap offlineMap, HashSet pendingCities,
			Integer currentCityId) {
		service.setOfflineMap(offlineMap);
		service.getPendingCities();
		service.pendingCities = pendingCities;
		service.offlineMap.init(this);
		service.registerNetworkReceiver();
	}
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 1:
			// 更新列表信息
			
			service.updateElements = service.offlineMap.getAllUpdateInfo();
			// A null result becomes an empty list, so the loop and later readers of updateElements
			// need no null check.
			if (service.updateElements == null) {
				service.updateElements = new ArrayList();
			}

			Iterator it = service.updateElements.iterator();
			for (; it.hasNext();) {
				MKOLUpdateElement e = ((MKOLUpdateElement) it.next());
				if (e.status == MKOLUpdateElement.DOWNLOADING) {
					service.currentCityId = e.cityID;
				}
				// Each finished city leaves pendingCities, and the first city remaining in the set
				// is started next, once (as DownloadMapAdapter does).
				if (e.ratio == 100 && service.pendingCities
						!= null && service.pendingCities.size() > 0) {
					if (service.pendingCities.remove(e.cityID) && (service.pendingCities != null && service.pendingCities
									.size() > 0)) {
						Object[] cities = service.pendingCities.toArray();
						service.offlineMap.start(Integer.parseInt(cities[0]
								.toString()));
					}
				}
			}
			break;
		}
		
	}

}
