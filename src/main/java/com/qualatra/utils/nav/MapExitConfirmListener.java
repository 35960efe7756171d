/*
 * Positive-button handler for the exit dialog in NINavMapView: it closes the dialog and, when a
 * NavListener is set, asks it to end navigation; with no listener only the dialog closes.
 */
package com.qualatra.utils.nav;

import android.content.DialogInterface;

class MapExitConfirmListener implements android.content.DialogInterface.OnClickListener {

	final NINavMapView navMapView;
	
	MapExitConfirmListener(NINavMapView navMapView) {
		this.navMapView = navMapView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if(navMapView.listener != null) {
			//发布退出导航
			navMapView.listener.onNavExit();
		}
	}

}
