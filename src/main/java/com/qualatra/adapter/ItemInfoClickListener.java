/*
 * Handles clicks on a search result row's info area: it finds the row's LocationInfo and reports
 * it to the adapter's listener with ResultMeta.ANIMATE.
 */
package com.qualatra.adapter;

import android.view.View;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.ResultMeta;
import com.qualatra.treasuremap.R;

class ItemInfoClickListener implements View.OnClickListener {

	final SearchResultAdapter adapter;
	
	ItemInfoClickListener(SearchResultAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Climbs two parents, one fewer than triggerAction uses for the buttons, to reach the row
		// root where getView stored the item under Tag_POIObject; this depends on the row layout's
		// nesting.
		View layout = (View) v.getParent().getParent();
		LocationInfo location = (LocationInfo) layout.getTag(R.id.Tag_POIObject);
		if (location != null) {
			// With no listener set, the click does nothing.
			if (adapter.listener != null) {
				adapter.listener.onItemAction(location, ResultMeta.ANIMATE);
			}
		}
	}

}
