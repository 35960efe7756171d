/*
 * Ticking the watched box also ticks storePasswordBox. Unticking it leaves storePasswordBox as it
 * is, so the link runs one way.
 */
package com.qualatra.user;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class CheckSyncListener implements OnCheckedChangeListener {

	final Login301Activity activity;
	
	CheckSyncListener(Login301Activity act) {
		this.activity = act;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			activity.storePasswordBox.setChecked(isChecked);
		}			
	}

}
