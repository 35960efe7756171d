/*
 * Resets MainActivity's exitPending flag to false each time it is run.
 */
package com.qualatra.mapui;

class ClearFlagRunnable implements Runnable {
	final MainActivity activity;

	ClearFlagRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.exitPending = false;
	}
}
