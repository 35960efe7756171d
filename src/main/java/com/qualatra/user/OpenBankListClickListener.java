/*
 * Opens BankListActivity for a result on any click. The chosen bank comes back to this activity's
 * onActivityResult under request code 1006.
 */
package com.qualatra.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenBankListClickListener implements OnClickListener {

	final UserBankInfoActivity activity;
	
	OpenBankListClickListener(UserBankInfoActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BankListActivity.class);
		activity.startActivityForResult(intent, 1006);
	}
	
}
