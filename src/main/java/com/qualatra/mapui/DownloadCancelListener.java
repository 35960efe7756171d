/*
 * Handles cancelling the update progress dialog: it stops the download, then closes
 * StartupActivity only when the update manager reports a forced update.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener{

	final DownloadConfirmListener confirmer;
	DownloadCancelListener(DownloadConfirmListener confirmer){
		this.confirmer = confirmer;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		confirmer.owner.activity.updateManager.cancelDownload();
		if(confirmer.owner.activity.updateManager.isForceUpdate()){
			confirmer.owner.activity.finish();
		}
	}

}
