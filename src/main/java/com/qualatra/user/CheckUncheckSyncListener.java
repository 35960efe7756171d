/*
 * Unticking the watched box also unticks autoLoginBox. Ticking it leaves autoLoginBox as it is, so
 * the link runs one way.
 */
package com.qualatra.user;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class CheckUncheckSyncListener implements OnCheckedChangeListener {

	final Login301Activity activity;
	
	CheckUncheckSyncListener(Login301Activity act) {
		this.activity = act;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isChecked){
			activity.autoLoginBox.setChecked(isChecked);
		}			
	}

}
