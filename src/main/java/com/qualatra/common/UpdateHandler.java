/*
 * Turns the what-codes posted by the version-check and download threads into UpdateCallback calls,
 * reading the values those threads stored on the manager.
 */
package com.qualatra.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final AppUpdateManager manager;

	UpdateHandler(AppUpdateManager owner) {
		super();
		manager = owner;
	}

	public void handleMessage(Message message) {
		// Messages are dropped once the activity is finishing. The manager's context must be an
		// Activity, or this cast fails.
		if (((Activity) manager.context).isFinishing())
			return;

		switch (message.what) {
		default:
			break;

		case 0:
			manager.callback.onMessage(manager.message);
			break;

		case 1:
			manager.callback.onVersionChecked(manager.hasNewVersion, manager.latestVersion);
			break;

		case 2:
			manager.callback.onProgress(manager.downloadedBytes, manager.totalBytes);
			break;

		case 3:
			manager.callback.onResult(false, message.obj.toString());
			break;

		case 4:
			manager.callback.onResult(true, "");
			break;

		case 5:
			manager.callback.onCancelled();
			break;
		}
	}
}
