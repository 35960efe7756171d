/*
 * Click handler for an update dialog: it reaches the activity through the callback to read its
 * update manager's force flag and to release its map view, whatever button index arrives.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

import com.qualatra.common.NaviCache;

class UpdateExitListener implements DialogInterface.OnClickListener {
	final UpdateDialogCallback callback;

	UpdateExitListener(UpdateDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only a forced update makes this button exit the app; otherwise it does nothing. The
		// cache is saved and the map view released before the app exits.
		if (this.callback.activity.appUpdateManager.isForceUpdate()) {
			// 不更新退出软件
			NaviCache.saveAll();
			callback.activity.mapView.destroy();
			MapApplication.getInstance().exitApp();
		}
	}
}
