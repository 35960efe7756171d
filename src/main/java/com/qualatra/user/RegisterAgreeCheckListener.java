/*
 * Enables the registration submit button while the agreement box is ticked and disables it when
 * unticked, on every change.
 */
package com.qualatra.user;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class RegisterAgreeCheckListener implements OnCheckedChangeListener {

	final RegisterMailActivity activity;
	
	RegisterAgreeCheckListener(RegisterMailActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.submitButton.setEnabled(isChecked);
	}

}
