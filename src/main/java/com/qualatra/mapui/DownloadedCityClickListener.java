package com.qualatra.mapui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.treasuremap.R;

import java.util.HashSet;

class DownloadedCityClickListener implements AdapterView.OnItemClickListener{

	final DownloadMapActivity activity;
	DownloadedCityClickListener(final DownloadMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		
		
		// The visibility of the button row is the toggle state for this row.
		View viewExpand = view.findViewById(R.id.downexpand);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.down_loacl_button);
		TextView cityName = (TextView)view.findViewById(R.id.citydowned);
		boolean isShow = false;
		if(ll.getVisibility()==View.VISIBLE){
			isShow = true;
		}
		if(!isShow){
			if(activity.openedCities == null)activity.openedCities  = new HashSet<String>();
			// openedCities tracks open rows by their displayed city name, not by cityID.
			activity.openedCities.add(cityName.getText().toString());
			ll.setVisibility(View.VISIBLE);
			viewExpand.setBackgroundResource(R.drawable.btn_download_shrink);
		}else{
			// openedCities is only created on the opening branch, so it is null here unless a
			// row was opened through this listener.
			activity.openedCities.remove(cityName.getText().toString());
			ll.setVisibility(View.GONE);
			viewExpand.setBackgroundResource(R.drawable.btn_download_expand);
		}
	}

}
