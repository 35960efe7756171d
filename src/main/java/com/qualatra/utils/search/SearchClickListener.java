/*
 * Routes clicks on the search title bar by view id. The left button goes back through the listener
 * if one is set, the right button runs the same 200000-radius nearby search as the keyboard
 * action, and the clear icon empties the input.
 */
package com.qualatra.utils.search;

import android.view.View;

import com.qualatra.treasuremap.R;

class SearchClickListener implements View.OnClickListener {
    final PoiSearchView owner;

    SearchClickListener(PoiSearchView owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_leftTop:
        	if (this.owner.searchViewListener != null)
    			this.owner.searchViewListener.onBackClicked();
            break;
        case R.id.btn_rightTop:
        	this.owner.searchMode = 1;
			this.owner.retried = 0;
        	this.owner.searchNearby(this.owner.searchInput.getText().toString(), this.owner.location, 200000, 1);
            break;
        case R.id.imgeview_searchtext_delete:
        	this.owner.searchInput.setText("");
            break;
        default:
            break;
        }
	}
}
