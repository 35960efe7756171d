/*
 * Reacts to broadcasts for the download screen. Losing wifi pauses every unfinished download in
 * the screen's list and sets its flags. Regaining wifi after such a loss restarts only the current
 * city. Battery broadcasts warn when charge is below 10 percent or free space is below 100 MB.
 */
package com.qualatra.mapui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;

public class DownloadMapActivityNetworkChangeReceiver extends BroadcastReceiver {

	final DownloadMapActivity activity;

	public DownloadMapActivityNetworkChangeReceiver(DownloadMapActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();  

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
			if (!AppUtils.isWifiConnected(activity)) {  
				activity.connected = false;  
				// Walks the adapter's items, so the screen's lists must already be set up when a
				// non-wifi broadcast arrives.
				for (int i = 0; i < activity.downloadAdapter.getCount(); i++) {
					MKOLUpdateElement e = (MKOLUpdateElement) activity.downloadAdapter.getItem(i);
					if( e.status!= MKOLUpdateElement.FINISHED){
						activity.offlineMap.pause( e.cityID);
					}
				}
				activity.autoDownloading = false;
				activity.pausedByNetwork = true;
				activity.refreshUpdateInfo();
				Toast.makeText(context, "网络已脱离wifi环境！", Toast.LENGTH_SHORT).show();
			}  
			else {  
				// Acts only on a change from disconnected, so repeated wifi broadcasts do nothing;
				// cities other than the current one stay paused.
				if (!activity.connected) {
					if (activity.currentCityId != 0) {
						activity.offlineMap.start(activity.currentCityId);
					}
					activity.connected = true;  
					activity.autoDownloading = true;
					activity.refreshUpdateInfo();
					Toast.makeText(context, "网络已回到wifi环境！", Toast.LENGTH_SHORT).show();
				}  
			}  
		}   
		else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) { 
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Percent of scale, truncated: level 9 of 100 and level 45 of 500 both give 9, which
			// is below 10 and warned. Missing extras default to 0 of 100, which gives 0 and also
			// warns.
			int prog = (level*100)/scale;
			if (prog<10) {

				Toast.makeText(context, String.format("电量仅剩:%s,请及时充电，以免突然关机造成数据损失。", String.valueOf(prog)+"%"), Toast.LENGTH_SHORT).show();
			}
			// This check runs on every battery broadcast, so the warning can repeat.
			if (activity.getAvailableSpaceMb()<100) {
				Toast.makeText(context, "磁盘空间不足100MB", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
