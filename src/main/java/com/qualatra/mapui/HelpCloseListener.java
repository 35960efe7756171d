/*
 * Finishes HelpActivity when the view it listens on is clicked.
 */
package com.qualatra.mapui;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpCloseListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
