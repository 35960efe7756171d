/*
 * Holds offline map download state for bound clients through a binder created along with the
 * service. After registerNetworkReceiver runs, a connectivity receiver pauses unfinished elements
 * when wifi drops. The same receiver restarts the current city when wifi returns.
 */
package com.qualatra.mapui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.qualatra.sdk.mapapi.map.MKOfflineMap;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * offlineMap stays null until setOfflineMap is called. updateElements is empty until the first
 * report fills it.
 */
public class DownloadMapService extends Service {
    MKOfflineMap offlineMap = null;
    ArrayList updateElements = new ArrayList();
    /**
     * Created on first use by getPendingCities, so callers read it through that method.
     */
    HashSet pendingCities;
    private DownloadMapBinder binder = new DownloadMapBinder(this);
    /**
     * Zero means no city; the receiver skips the restart when it is zero.
     */
    Integer currentCityId = 0;  // 当前正在下载的城市Id
    boolean networkOk = true;
    private BroadcastReceiver networkReceiver;
    
    public HashSet getPendingCities() {
    	if (pendingCities == null) pendingCities = new HashSet();
    	return pendingCities;
    }

    public void setOfflineMap(MKOfflineMap offlineMap) {
    	this.offlineMap = offlineMap;
    }

    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();  
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        networkReceiver = new DownloadMapServiceNetworkChangeReceiver(this);  
        registerReceiver(networkReceiver, filter);
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onDestroy() {
        // The receiver exists only if registerNetworkReceiver ran, so unregistering is guarded.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
