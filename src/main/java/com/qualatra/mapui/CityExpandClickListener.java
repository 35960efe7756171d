/*
 * Expands or collapses a group row in the download screen's city list by splicing the group's
 * child records into activity.allCities right after it, or cutting them back out. The set
 * activity.expandedCities remembers which group cityIDs are open. CityListAdapter reads both the
 * list and the set when it draws rows, so the notifyDataSetChanged call at the end shows the new
 * list and the new arrow.
 */
package com.qualatra.mapui;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.sdk.mapapi.map.MKOLSearchRecord;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class CityExpandClickListener implements AdapterView.OnItemClickListener {
	
	final DownloadMapActivity activity;
	CityExpandClickListener(final DownloadMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
		if(activity.allCities == null || activity.allCities.size() <=0 )
			return;
		
		MKOLSearchRecord record = (MKOLSearchRecord)activity.allCities.get(position);
		ArrayList childCities = record.childCities;
		View viewExpand = view.findViewById(R.id.citylistitem_expand);
		if(childCities == null || childCities.size() <=0)
			return;
		// expandedCities holds the cityIDs of expanded parents. Collapsing assumes the children
		// still sit directly after the parent, in the same number.
		if(activity.expandedCities != null && activity.expandedCities.contains(record.cityID)){   //shrink
			// Collapse example: a parent at position 2 with 3 children keeps items 0 to 2 and
			// resumes at index 6, dropping indices 3 to 5.
			List subCities1 = activity.allCities.subList(0, position+1);
			List subCities2 = activity.allCities.subList(position+1 + childCities.size(), activity.allCities.size());
			// A fresh list is built from sublist views of the old one and then replaces the field;
			// the adapter reads the field on each call.
			activity.allCities = new ArrayList();
			activity.allCities.addAll(subCities1);
			activity.allCities.addAll(subCities2);
			activity.expandedCities.remove(record.cityID);
			viewExpand.setBackgroundResource(R.drawable.btn_download_expand);
		}else{
			List subCities1 = activity.allCities.subList(0, position+1);
			List subCities2 = activity.allCities.subList(position+1, activity.allCities.size());
			activity.allCities = new ArrayList();
			activity.allCities.addAll(subCities1);
			activity.allCities.addAll(childCities);
			activity.allCities.addAll(subCities2);
			if(activity.expandedCities==null)activity.expandedCities = new HashSet<Integer>();
			activity.expandedCities.add(record.cityID);
			viewExpand.setBackgroundResource(R.drawable.btn_download_shrink);
		}
		activity.cityAdapter.notifyDataSetChanged();
	}

}
