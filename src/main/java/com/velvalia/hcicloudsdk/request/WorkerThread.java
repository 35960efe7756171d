/*
 * Runs its task's doWork, then clears the task's workerThread so start can launch another.
 */
package com.velvalia.hcicloudsdk.request;

final class WorkerThread extends Thread {
	private BackgroundTask owner;

	WorkerThread(BackgroundTask task) {
		super();
		this.owner = task;
	}

	@Override
	public final void run() {
		this.owner.doWork();
		this.owner.workerThread = null;
	}
}
