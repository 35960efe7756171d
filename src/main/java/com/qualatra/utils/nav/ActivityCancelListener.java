/*
 * Negative-button handler for the back-key exit dialog in NINavActivity; it cancels the dialog, so
 * navigation keeps running.
 */
package com.qualatra.utils.nav;

import android.content.DialogInterface;

class ActivityCancelListener implements android.content.DialogInterface.OnClickListener {

	final NINavActivity activity;
	
	ActivityCancelListener(NINavActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
