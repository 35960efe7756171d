/*
 * Forwards clicks on a result row's navigation button to SearchResultAdapter.triggerAction with
 * ResultMeta.NAVI.
 */
package com.qualatra.adapter;

import android.view.View;

import com.qualatra.common.ResultMeta;

class ItemNaviClickListener implements View.OnClickListener {

	final SearchResultAdapter adapter ;
	
	ItemNaviClickListener(SearchResultAdapter adapter){
		this.adapter = adapter ;
	}
	
	@Override
	public void onClick(View v) {
		this.adapter.triggerAction(v, ResultMeta.NAVI);
	}

}
