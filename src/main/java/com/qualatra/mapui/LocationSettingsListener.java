/*
 * Opens the system location settings from a dialog button.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {
	    final MainActivity activity;

		LocationSettingsListener(MainActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// 切换到定位设置
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request code 3 comes back to MainActivity's result handling, which must check the
			// same code.
			this.activity.startActivityForResult(intent, 3);
		}
	}
