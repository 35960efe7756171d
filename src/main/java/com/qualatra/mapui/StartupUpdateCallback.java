/*
 * Drives the update check on the startup screen. A newer version brings up an update dialog. No
 * update, a message, or an optional update that is cancelled all continue through
 * checkVersionAndGo, while a cancelled forced update closes the activity. Progress and the result
 * go to StartupActivity's downloadDialog, and a successful download installs the package.
 */
package com.qualatra.mapui;

import com.qualatra.common.DialogUtils;
import com.qualatra.common.UpdateCallback;
import com.qualatra.treasuremap.R;

class StartupUpdateCallback implements UpdateCallback {
	final StartupActivity activity;

	StartupUpdateCallback(StartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVersionChecked(Boolean valid, CharSequence updateMessage) {
		// A forced update labels the second button exit instead of next.
		int nextButton = this.activity.updateManager.isForceUpdate() ? R.string.dialog_update_btnexit
				: R.string.dialog_update_btnnext;
		// valid is unboxed, so a null value throws here.
		if (valid) {
			// No dialog is shown on an activity that is already finishing.
			if (!this.activity.isFinishing()) {
				DialogUtils.showDialog(this.activity,
						(this.activity.getText(R.string.dialog_update_title)),
						this.activity.getText(R.string.dialog_update_msg).toString()
								+ updateMessage + this.activity.getText(R.string.dialog_update_msg2).toString(),
						this.activity.getText(R.string.dialog_update_btnupdate),
						new DownloadConfirmListener(this), this.activity.getText(nextButton),
						new UpdateSkipListener(this));
			}
		} else {
			this.activity.checkVersionAndGo();
		}
	}

	@Override
	public void onProgress(int current, int max) {
		// Progress reaches the dialog only while it exists and is showing.
		if ((this.activity.downloadDialog != null) && this.activity.downloadDialog.isShowing()) {
			this.activity.downloadDialog.setMax(max);
			this.activity.downloadDialog.setProgress(current);
		}
	}

	@Override
	public void onResult(Boolean success, CharSequence updateMessage) {
		if ((this.activity.downloadDialog != null) && this.activity.downloadDialog.isShowing()) {
			this.activity.downloadDialog.dismiss();
		}
		int nextButton = R.string.dialog_update_btnnext;
		if (this.activity.updateManager.isForceUpdate()) {
			nextButton = R.string.dialog_update_btnexit;
		}
		// On failure the dialog offers a retry and the same exit or next choice as the version
		// dialog.
		if (success) {
			this.activity.updateManager.installApk();
		} else {
			DialogUtils.showDialog(this.activity, R.string.dialog_error_title,
					R.string.dialog_downfailed_msg,
					R.string.dialog_downfailed_btndown, new UpdateConfirmListener(this), nextButton,
					new UpdateFailListener(this));
		}
	}

	@Override
	public void onMessage(CharSequence updateMessage) {
		this.activity.checkVersionAndGo();
	}

	@Override
	public void onCancelled() {
		if (this.activity.updateManager.isForceUpdate()) {
			this.activity.finish();
		} else {
			this.activity.checkVersionAndGo();
		}
	}
}
