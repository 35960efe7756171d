/*
 * Holds one city row's child views so CityListAdapter looks them up once and reuses them for
 * recycled rows.
 */
package com.qualatra.mapui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class CityViewHolder {
	
	final CityListAdapter adapter;
	CityViewHolder(CityListAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView titleView;
	TextView statusView;
	TextView sizeView;
	ImageButton downloadButton;
	View expandView;
}
