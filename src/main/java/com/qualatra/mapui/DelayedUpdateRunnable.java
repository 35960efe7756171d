/*
 * Runnable that calls StartupActivity.checkUpdate; the splash screen posts it with a delay.
 */
package com.qualatra.mapui;

class DelayedUpdateRunnable implements Runnable{
	
	final StartupActivity activity;
	
	DelayedUpdateRunnable(StartupActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.checkUpdate();
	}

}
