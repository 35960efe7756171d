/*
 * Closes the identity screen when the user picks 是 in the give-up prompt that the Back key opens.
 */
package com.qualatra.user;

import android.content.DialogInterface;

class ExitConfirmDialogListener implements DialogInterface.OnClickListener {

	final UserIndentityActivity activity;
	
	ExitConfirmDialogListener(UserIndentityActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
