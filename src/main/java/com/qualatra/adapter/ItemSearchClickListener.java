/*
 * Forwards clicks on a result row's nearby-search button to triggerAction with ResultMeta.NEARBY,
 * handing the row's location to the adapter's listener.
 */
package com.qualatra.adapter;

import android.view.View;

import com.qualatra.common.ResultMeta;

class ItemSearchClickListener implements View.OnClickListener {

	final SearchResultAdapter adapter;
	
	ItemSearchClickListener(SearchResultAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		this.adapter.triggerAction(v, ResultMeta.NEARBY);
	}

}
