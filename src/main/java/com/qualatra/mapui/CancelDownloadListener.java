/*
 * Cancels the app update download when the progress dialog opened by StartDownloadListener is
 * cancelled.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnCancelListener {
	final StartDownloadListener callback;

	CancelDownloadListener(StartDownloadListener callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The chain StartDownloadListener, then UpdateDialogCallback, then MainActivity reaches
		// the shared update manager.
		this.callback.callback.activity.appUpdateManager.cancelDownload();
	}
}
