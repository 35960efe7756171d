/*
 * Handles a manual update check on MainActivity. Version and message results first close the check
 * dialog. A newer version offers download through StartDownloadListener; otherwise the user is
 * told the version is current. Progress and the result go to updateProgressDialog, a successful
 * download installs the package, and a failure offers a retry through RetryDownloadListener.
 */
package com.qualatra.mapui;

import android.app.AlertDialog;
import android.widget.Toast;

import com.qualatra.common.DialogUtils;
import com.qualatra.common.UpdateCallback;
import com.qualatra.treasuremap.R;

class UpdateDialogCallback implements UpdateCallback {
	final MainActivity activity;

	UpdateDialogCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVersionChecked(Boolean valid, CharSequence updateMessage) {
		// 关闭检查提示
		if (this.activity.checkUpdateDialog != null && this.activity.checkUpdateDialog.isShowing()) {
			this.activity.checkUpdateDialog.dismiss();
		}
		// A forced update labels the second button exit instead of next.
		int nextButton = this.activity.appUpdateManager.isForceUpdate() ? R.string.dialog_update_btnexit
				: R.string.dialog_update_btnnext;
		// valid is unboxed, so it must not be null.
		if (valid) {
			DialogUtils.showDialog(this.activity,
					(this.activity.getText(R.string.dialog_update_title)),
					this.activity.getText(R.string.dialog_update_msg).toString() + updateMessage
							+ this.activity.getText(R.string.dialog_update_msg2).toString(),
					this.activity.getText(R.string.dialog_update_btnupdate), new StartDownloadListener(this),
					this.activity.getText(nextButton), new UpdateExitListener(this));
		} else {
			// With no update, a plain alert says the current version is the latest; its button has
			// no listener.
			new AlertDialog.Builder(this.activity)
					.setTitle(this.activity.getResources().getString(R.string.tip_showinfo)).setIcon(R.drawable.app_icon)
					.setMessage("当前已是最新版本。").setNegativeButton("确定", null).show();
		}
	}

	@Override
	public void onProgress(int current, int max) {
		// Updates apply only while the progress dialog from StartDownloadListener is showing.
		if ((this.activity.updateProgressDialog != null) && this.activity.updateProgressDialog.isShowing()) {
			this.activity.updateProgressDialog.setMax(max);
			this.activity.updateProgressDialog.setProgress(current);
		}
	}

	@Override
	public void onResult(Boolean success, CharSequence updateMessage) {
		if ((this.activity.updateProgressDialog != null) && this.activity.updateProgressDialog.isShowing()) {
			this.activity.updateProgressDialog.dismiss();
		}
		if (success) {
			this.activity.appUpdateManager.installApk();
		} else {
			// Unlike the startup flow, the second button is always next and has no listener.
			DialogUtils.showDialog(this.activity, R.string.dialog_error_title,
					R.string.dialog_downfailed_msg,
					R.string.dialog_downfailed_btndown, new RetryDownloadListener(this), R.string.dialog_downfailed_btnnext,
					null);
		}
	}

	@Override
	public void onMessage(CharSequence updateMessage) {
		// 关闭检查提示
		if ((this.activity.checkUpdateDialog != null) && this.activity.checkUpdateDialog.isShowing()) {
			this.activity.checkUpdateDialog.dismiss();
		}
		// A message from the update manager is shown as a long toast, not a dialog.
		Toast.makeText(this.activity, updateMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancelled() {
		// 点击取消按钮
	}
}
