/*
 * Click handler that reaches the startup activity through its owner; it reads the update manager's
 * force flag and ignores which button index was clicked.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class UpdateSkipListener implements DialogInterface.OnClickListener {
	final StartupUpdateCallback owner;
	UpdateSkipListener(final StartupUpdateCallback owner){
		this.owner = owner;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A forced update cannot be skipped, so the screen closes. Otherwise startup goes on to
		// the guide or map.
		if(owner.activity.updateManager.isForceUpdate()){
			owner.activity.finish();
		}else{
			owner.activity.checkVersionAndGo();
		}
	}
}
