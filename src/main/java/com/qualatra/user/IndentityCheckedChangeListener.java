/*
 * Enables the identity submit button while the agreement box is ticked and disables it when
 * unticked, on every change.
 */
package com.qualatra.user;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class IndentityCheckedChangeListener implements OnCheckedChangeListener {
	final UserIndentityActivity activity;
	
	IndentityCheckedChangeListener(UserIndentityActivity act) {
		this.activity = act;
	}

	@Override
	public void onCheckedChanged(CompoundButton chb, boolean isChecked) {
		activity.submitButton.setEnabled(isChecked);
	}

}
