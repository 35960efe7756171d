/*
 * Dialog button handler that starts the app download through the update manager held by
 * StartupActivity, without showing a progress dialog.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener{

	final StartupUpdateCallback owner;
	UpdateConfirmListener(StartupUpdateCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.updateManager.startDownload();
	}

}
