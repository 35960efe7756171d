/*
 * Feeds activity.allCities into the city list view, reading the activity's fields on every call so
 * that a replaced list shows after notifyDataSetChanged. Each row shows the city name. Group rows
 * (cityType 1) show an expand arrow, and other rows show a size and a download button whose state
 * comes from matching the row's cityID against activity.updateInfos. Row views are reused through
 * a CityViewHolder kept in each row's tag, and the last bound holder stays in the holder field,
 * which DownloadButtonClickListener reads.
 */
package com.qualatra.mapui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualatra.sdk.mapapi.map.MKOLSearchRecord;
import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

class CityListAdapter extends BaseAdapter{

	/**
	 * Overwritten by every getView call, so it refers to the row bound most recently, not to any
	 * fixed row.
	 */
	CityViewHolder holder;
	final DownloadMapActivity activity;
	public CityListAdapter(DownloadMapActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.allCities.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.allCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when groups expand or collapse.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag; only a new row is inflated and has
		// its child views looked up, once.
		if (convertView != null) {
			holder = (CityViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(activity, R.layout.downloadmap_item,
					null);
			holder = new CityViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.city_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.mapstatus);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.mapsize);
			holder.downloadButton = (ImageButton) convertView
					.findViewById(R.id.citylistitem_button);
			holder.expandView = convertView.findViewById(R.id.citylistitem_expand);
			convertView.setTag(holder);
		}
		
		if(activity.allCities.isEmpty()){
			return convertView;
		}

		
		holder.titleView.setText(
				 ((MKOLSearchRecord) activity.allCities.get(position)).cityName);
		// Cleared first because a recycled row may still show the previous city's status.
		holder.statusView.setText("");
		
		if(((MKOLSearchRecord) activity.allCities.get(position)).cityType == 1){
			holder.sizeView.setVisibility(View.GONE);
		}else{
			// Example: a serversize of 25 gives the text "25M".
			holder.sizeView.setText(
					new StringBuilder
					(((MKOLSearchRecord) activity.allCities.get(position)).serversize+"").append("M").toString());
			holder.sizeView.setVisibility(View.VISIBLE);
		}
		
		//cityType为1的条目不显示下载按钮，只显示展开箭头
		if(((MKOLSearchRecord) activity.allCities.get(position)).cityType != 1){  			
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.expandView.setVisibility(View.GONE);
			boolean enableButton = true;
			// Every entry with the same cityID is checked, and any match, whatever its status,
			// turns the button off, so only cities with no update entry can be started from this
			// row.
			for(MKOLUpdateElement item: (ArrayList<MKOLUpdateElement>) activity.updateInfos){
				if(item.cityID == ((MKOLSearchRecord) activity.allCities.get(position)).cityID){
					if(item.status == MKOLUpdateElement.DOWNLOADING){
						holder.statusView.setText("(下载中)");
						holder.statusView.setTextColor(0xFF0099EE);
						enableButton = false;
					}
					else if(item.status == MKOLUpdateElement.FINISHED){
						holder.statusView.setText("(下载完成)");
						holder.statusView.setTextColor(0xFF66AA00);
						enableButton = false;
					}
					else if(item.status == MKOLUpdateElement.WAITING){
						holder.statusView.setText("(等待中)");
						holder.statusView.setTextColor(0xFF0099EE);
						enableButton = false;
					}
					
					else if(item.status == MKOLUpdateElement.SUSPENDED){
						// A suspended city that was queued from this screen, and so is in
						// downloadingCities, gets the waiting label in blue instead of the paused
						// label in red.
						if(activity.downloadingCities!=null && activity.downloadingCities.contains(item.cityID)){
							holder.statusView.setText("(等待中)");
							holder.statusView.setTextColor(0xFF0099EE);
						}else{
							holder.statusView.setText("(暂停中)");
							holder.statusView.setTextColor(Color.RED);
						}
						enableButton = false;
					}else if(item.status == MKOLUpdateElement.eOLDSNetError){
						holder.statusView.setText("(出错)");
						holder.statusView.setTextColor(Color.RED);
						enableButton = false;
					}else{
						holder.statusView.setText("(未知)");
						holder.statusView.setTextColor(Color.RED);
						enableButton = false;
					}
				}
			}
			if(enableButton){
				holder.downloadButton.setBackgroundResource(R.drawable.btn_download_on);
				// A new listener on each bind carries this row's position, so a recycled button
				// never keeps an old row's position.
				holder.downloadButton.setOnClickListener(new DownloadButtonClickListener(this,position));
				holder.downloadButton.setEnabled(true);
			} else {
				holder.downloadButton.setBackgroundResource(R.drawable.btn_download_off);
				holder.downloadButton.setEnabled(false);
			}
		} else {  
			holder.downloadButton.setVisibility(View.GONE);
			holder.expandView.setVisibility(View.VISIBLE);
			// As CityExpandClickListener sets it: a recycled row keeps the arrow of the group it showed.
			holder.expandView.setBackgroundResource(activity.expandedCities != null && activity.expandedCities.contains(
					((MKOLSearchRecord) activity.allCities.get(position)).cityID) ? R.drawable.btn_download_shrink : R.drawable.btn_download_expand);
		}
		return convertView;
	}

}
