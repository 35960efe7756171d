/*
 * Positive-button handler for the back-key exit dialog in NINavActivity: it closes the dialog,
 * releases the navigation map view, then finishes the activity.
 */
package com.qualatra.utils.nav;

import android.content.DialogInterface;

class ActivityExitListener implements android.content.DialogInterface.OnClickListener {

	final NINavActivity activity;
	
	ActivityExitListener(NINavActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();			
		activity.mapView.release();
		activity.finish();
	}

}
