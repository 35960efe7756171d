/*
 * Confirms an app update: builds a horizontal progress dialog on StartupActivity, shows it, and
 * then starts the download through the shared update manager.
 */
package com.qualatra.mapui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.qualatra.treasuremap.R;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final StartupUpdateCallback owner;
	DownloadConfirmListener(StartupUpdateCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.downloadDialog = new ProgressDialog(owner.activity);
		// Touching outside cannot dismiss it; a back-press cancel goes to DownloadCancelListener,
		// which stops the download.
		owner.activity.downloadDialog.setCanceledOnTouchOutside(false);
		owner.activity.downloadDialog.setOnCancelListener(new DownloadCancelListener(this));
		owner.activity.downloadDialog.setIndeterminate(false);
		owner.activity.downloadDialog.setMessage(owner.activity.getText(R.string.dialog_downloading_msg));
		owner.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Progress runs from 0 to 100 and starts empty.
		owner.activity.downloadDialog.setMax(100);
		owner.activity.downloadDialog.setProgress(0);			
		owner.activity.downloadDialog.show();
		owner.activity.updateManager.startDownload();
	}

}
