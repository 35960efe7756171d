/*
 * Closes the declaration screen on any click, whatever view it is attached to.
 */
package com.qualatra.user;

import android.view.View;

class DeclarationCloseListener implements View.OnClickListener {

	final DeclatationActivity activity;
	
	DeclarationCloseListener(DeclatationActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
