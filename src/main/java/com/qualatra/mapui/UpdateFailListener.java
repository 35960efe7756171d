/*
 * Dialog button handler that chooses its outcome from the forced-update flag of the update manager
 * held by StartupActivity.
 */
package com.qualatra.mapui;

import android.content.DialogInterface;

class UpdateFailListener implements DialogInterface.OnClickListener{
	
	final StartupUpdateCallback owner;
	
	UpdateFailListener(final StartupUpdateCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 强制升级时退出，否则继续启动流程
		if(owner.activity.updateManager.isForceUpdate()){
			owner.activity.finish();
		}else{
			owner.activity.checkVersionAndGo();
		}
	}
}
