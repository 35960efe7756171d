/*
 * Negative-button handler for the dialog from NINavMapView.showExitDialog; it cancels the dialog
 * and navigation carries on.
 */
package com.qualatra.utils.nav;

import android.content.DialogInterface;

class MapExitCancelListener implements android.content.DialogInterface.OnClickListener {

	final NINavMapView navMapView;
	
	MapExitCancelListener(NINavMapView navMapView) {
		this.navMapView = navMapView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
