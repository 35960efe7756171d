/*
 * Pauses or resumes one city's offline map download from its row, keeps the activity's
 * downloadingCities queue in step with the engine, and then redraws the list.
 */
package com.qualatra.mapui;

import android.view.View;

import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;

import java.util.HashSet;

class DownloadToggleListener implements View.OnClickListener {
	private final MKOLUpdateElement data;
	final DownloadMapAdapter adapter;
	DownloadToggleListener(DownloadMapAdapter adapter,MKOLUpdateElement data) {
		this.adapter=adapter;
		this.data = data;
	}
	public void onClick(View v) {
			// A downloading city, or one only waiting in the queue, is paused and leaves the
			// queue. Any other status, such as suspended, finished with an update, or error, is
			// started and added.
			if (data.status == MKOLUpdateElement.DOWNLOADING) {
				adapter.activity.offlineMap.pause(data.cityID);
				if ((adapter.activity.downloadingCities != null) && (adapter.activity.downloadingCities.size() > 0) ){
						adapter.activity.downloadingCities.remove(data.cityID);
				}
			} else if ((adapter.activity.downloadingCities != null)
					&& (adapter.activity.downloadingCities.contains(data.cityID))) {
					adapter.activity.offlineMap.pause(data.cityID);
				if ((adapter.activity.downloadingCities != null) && (adapter.activity.downloadingCities.size() > 0) ){
					adapter .activity.downloadingCities.remove(data.cityID);
			}
			} else {
					adapter.activity.offlineMap.start(data.cityID);
				// The queue is created on the first start, and the contains check keeps each city
				// id in it only once.
				if (adapter.activity.downloadingCities == null){
					adapter.activity.downloadingCities = new HashSet();
				}
				if ((adapter.activity.downloadingCities != null) && (!adapter.activity.downloadingCities.contains(data.cityID))){
					adapter.activity.downloadingCities.add(data.cityID);
				}
			}
			adapter.activity.refreshUpdateInfo();

	}
}
