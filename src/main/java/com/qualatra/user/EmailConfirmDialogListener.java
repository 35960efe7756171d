/*
 * Reads the field's text at click time, not when the listener is built, and hands it as is to
 * bindEmail on the activity reached through the binder.
 */
package com.qualatra.user;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The dialog's 确定: binds the typed email, as the keyboard's Go does.
 */
class EmailConfirmDialogListener implements DialogInterface.OnClickListener {
	final EmailBindClickListener binder;
	private final EditText editText;

	EmailConfirmDialogListener(EmailBindClickListener bc, EditText view) {
		binder = bc;
		editText = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		binder.activity.bindEmail(editText.getText().toString());
	}
}
