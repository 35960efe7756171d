/*
 * Dismisses exactly the dialog passed to onClick, whichever button index arrives, and changes
 * nothing else.
 */
package com.qualatra.user;

import android.content.DialogInterface;

/**
 * The dialog's 取消: closes the dialog and leaves the screen open.
 */
class EmailCancelDialogListener implements DialogInterface.OnClickListener {
	final EmailBindClickListener binder;

	EmailCancelDialogListener(EmailBindClickListener bc) {
		binder = bc;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
