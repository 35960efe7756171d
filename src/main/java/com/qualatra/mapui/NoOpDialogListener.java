/*
 * Gives a dialog button a listener that does nothing, so a click has only the dialog's own effect.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
