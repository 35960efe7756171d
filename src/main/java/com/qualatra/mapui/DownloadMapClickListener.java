/*
 * Dispatches clicks for the download screen. It handles the back button, the two tab buttons that
 * switch between the city list and the download list, and the bulk start, update and pause
 * buttons, which act on the entries of downloadAdapter. The bulk actions keep
 * activity.downloadingCities in step with the cities they start or pause; CityListAdapter uses
 * that set to show suspended cities as waiting. Each bulk action ends with refreshUpdateInfo.
 */
package com.qualatra.mapui;

import android.view.View;

import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;
import com.qualatra.treasuremap.R;

import java.util.HashSet;

class DownloadMapClickListener implements View.OnClickListener {

	final DownloadMapActivity activity;
	DownloadMapClickListener(final DownloadMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_downloadmap_leftTop:
			activity.finish();
			break;
		case R.id.btn_downloadlist:
			// With no update entries, the download panel is shown instead of the manager panel.
			if(activity.updateInfos==null || activity.updateInfos.size()==0){
				activity.downloadPanel.setVisibility(View.VISIBLE);
				activity.managerPanel.setVisibility(View.GONE);
			}else{
				activity.downloadPanel.setVisibility(View.GONE);
				activity.managerPanel.setVisibility(View.VISIBLE);
			}
			activity.cityPanel.setVisibility(View.GONE);
			activity.downloadListButton.setBackgroundResource(R.drawable.downloadmanager_on);
			activity.cityListButton.setBackgroundResource(R.drawable.citylist_off);
			break;
		case R.id.btn_citylist:
			// Storage info is refreshed before the city tab is shown.
			activity.updateStorageInfo();
			activity.downloadPanel.setVisibility(View.GONE);
			activity.managerPanel.setVisibility(View.GONE);
			activity.cityPanel.setVisibility(View.VISIBLE);
			activity.downloadListButton.setBackgroundResource(R.drawable.downloadmanager_off);
			activity.cityListButton.setBackgroundResource(R.drawable.citylist_on);
			activity.cityAdapter.notifyDataSetChanged();
			break;
		case R.id.all_download:
		{
			// Starts every entry whose status is anything but FINISHED, and adds each started
			// cityID to downloadingCities once.
			for(int i=0;i<activity.downloadAdapter.getCount();i++){
				MKOLUpdateElement item = (MKOLUpdateElement)activity.downloadAdapter.getItem(i);
				if(item.status != MKOLUpdateElement.FINISHED){
					activity.offlineMap.start(item.cityID);
					if(activity.downloadingCities==null)activity.downloadingCities = new HashSet<Integer>();
					if(activity.downloadingCities!= null && !activity.downloadingCities.contains(item.cityID))
						activity.downloadingCities.add(item.cityID);
				}
			}
			// Only pausedByNetwork is cleared here, not updateAvailable.
			activity.pausedByNetwork = false;
			activity.refreshUpdateInfo();
		}
		break;
		case R.id.all_update:
			for(int i=0;i<activity.downloadAdapter.getCount();i++){
				MKOLUpdateElement item = (MKOLUpdateElement)activity.downloadAdapter.getItem(i);
				// Only finished entries are started again here; the unfinished ones are left to
				// all_download.
				if(item.status == MKOLUpdateElement.FINISHED){
					activity.offlineMap.start(item.cityID);
					if(activity.downloadingCities==null)activity.downloadingCities = new HashSet<Integer>();
					if(activity.downloadingCities!= null && !activity.downloadingCities.contains(item.cityID))
						activity.downloadingCities.add(item.cityID);
				}
			}
			activity.updateAvailable = false;	
			activity.refreshUpdateInfo();
			break;
		case R.id.all_pause:
			for(int i=0;i<activity.downloadAdapter.getCount();i++){
				MKOLUpdateElement item = (MKOLUpdateElement)activity.downloadAdapter.getItem(i);
				// Pauses every unfinished entry and drops it from downloadingCities, then turns
				// autoDownloading off.
				if(item.status != MKOLUpdateElement.FINISHED){
					activity.offlineMap.pause(item.cityID);
					if(activity.downloadingCities!=null && activity.downloadingCities.size()>0)
						activity.downloadingCities.remove(item.cityID);
				}
			}
			activity.autoDownloading = false;
			activity.refreshUpdateInfo();
			break;
		}
	}

}
