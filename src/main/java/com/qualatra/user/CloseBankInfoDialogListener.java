/*
 * Closes the bank info screen whichever dialog button was pressed, since which is ignored.
 */
package com.qualatra.user;

import android.content.DialogInterface;

class CloseBankInfoDialogListener implements DialogInterface.OnClickListener {

	final UserBankInfoActivity activity;
	
	CloseBankInfoDialogListener(UserBankInfoActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();	
	}

}
