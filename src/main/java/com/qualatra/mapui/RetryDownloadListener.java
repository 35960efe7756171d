/*
 * Restarts the app update download from UpdateDialogCallback's failure dialog, without opening a
 * new progress dialog.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
	final UpdateDialogCallback callback;

	RetryDownloadListener(UpdateDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface d, int id) {
		this.callback.activity.appUpdateManager.startDownload();
	}
}
