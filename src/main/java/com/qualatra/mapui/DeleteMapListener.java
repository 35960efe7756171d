/*
 * Deletes one city's offline map from the manager list. The city leaves the activity's download
 * queue, another queued city is started, the map data is removed, and the list is redrawn.
 */
package com.qualatra.mapui;

import android.view.View;

import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;

class DeleteMapListener implements View.OnClickListener {
	private final MKOLUpdateElement data;
	final DownloadMapAdapter adapter;
	 DeleteMapListener(DownloadMapAdapter adapter,MKOLUpdateElement data) {
		this.adapter=adapter;
		this.data = data;
	}
	public void onClick(View v) {
			if (adapter.activity.downloadingCities != null && adapter.activity.downloadingCities.size() > 0) {
				adapter.activity.downloadingCities.remove(data.cityID);
				if (adapter.activity.downloadingCities
						!= null && adapter.activity.downloadingCities.size() > 0) {
					// The next city is whichever element toArray puts first, not the oldest
					// request. parseInt turns the stored id back into an int.
					Object[] cities = adapter.activity.downloadingCities.toArray();
					adapter.activity.offlineMap.start(Integer
							.parseInt(cities[0].toString()));
				}
			}
			adapter.activity.offlineMap.remove(data.cityID, data.isProvince);
			// When no update record is left, the download panel replaces the now empty manager
			// panel.
			if (adapter.activity.offlineMap.getAllUpdateInfo() == null
					|| adapter.activity.offlineMap.getAllUpdateInfo().size() == 0) {
				adapter.activity.downloadPanel.setVisibility(View.VISIBLE);
				adapter.activity.managerPanel.setVisibility(View.GONE);
			}
			adapter.activity.refreshUpdateInfo();
		
	}
}
