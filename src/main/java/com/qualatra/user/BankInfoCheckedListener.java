/*
 * Enables the bank-info submit button exactly while the watched compound button is checked, and
 * disables it when unchecked.
 */
package com.qualatra.user;

import android.widget.CompoundButton;

class BankInfoCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final UserBankInfoActivity activity;
	
	BankInfoCheckedListener(UserBankInfoActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.submitButton.setEnabled(isChecked);		
	}

}
