/*
 * When the download service binds, keeps its binder on the activity and hands it the offline map,
 * the queued city set and the current city through initDownload. A disconnect changes nothing.
 */
package com.qualatra.mapui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection {
	final DownloadMapActivity activity;
	DownloadServiceConnection(DownloadMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.mapBinder = (DownloadMapBinder)binder; 
		activity.mapBinder.initDownload(activity.offlineMap,activity.downloadingCities,activity.currentCityId);
	}

	@Override	
	public void onServiceDisconnected(ComponentName name){
		
	}
}
