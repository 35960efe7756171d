/*
 * Closes the password recovery screen on any click, whatever view it is attached to.
 */
package com.qualatra.user;

import android.view.View;
import android.view.View.OnClickListener;

class GetBackCloseListener implements OnClickListener {

	final GetBackPsdMailActivity activity;
	
	GetBackCloseListener(GetBackPsdMailActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
