/*
 * Starts the offline download of one city row when its download button is pressed and there is
 * enough disk space. It records the city in activity.downloadingCities, disables the button, and
 * refreshes the list and the update info.
 */
package com.qualatra.mapui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qualatra.sdk.mapapi.map.MKOLSearchRecord;
import com.qualatra.treasuremap.R;

import java.util.HashSet;

class DownloadButtonClickListener implements View.OnClickListener{

	final CityListAdapter adapter;
	private int position ;
	DownloadButtonClickListener(CityListAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Every row's button has the id citylistitem_button, so this matches any row's download
		// button, not only the last bound one.
		if (v.getId() == adapter.holder.downloadButton.getId()) {
			if(adapter.activity.diskSpaceEnough){
				// selectedCityId receives the cityID of this row.
				adapter.activity.selectedCityId = ((MKOLSearchRecord) adapter.activity.allCities.get(position)).cityID;
				adapter.activity.offlineMap.start(adapter.activity.selectedCityId);
				if(adapter.activity.downloadingCities==null)adapter.activity.downloadingCities = new HashSet<Integer>();
				if(adapter.activity.downloadingCities!= null && !adapter.activity.downloadingCities.contains(adapter.activity.selectedCityId))
					adapter.activity.downloadingCities.add(adapter.activity.selectedCityId);				
				// The clicked view is the button itself, and a view matches its own id, so im is
				// v.
				ImageButton im = (ImageButton)v.findViewById(R.id.citylistitem_button);
				im.setBackgroundResource(R.drawable.btn_download_off);
				im.setEnabled(false);
				Toast.makeText(
						adapter.activity, "已加入下载列表:" + ((MKOLSearchRecord) adapter.activity.allCities.get(position)).cityName,
				Toast.LENGTH_SHORT).show();
				adapter.activity.cityAdapter.notifyDataSetChanged();
				adapter.activity.refreshUpdateInfo();
			}else{
				Toast.makeText(
						adapter.activity, "磁盘空间不足100M！",
				Toast.LENGTH_SHORT).show();
			}

		}
	}

}
