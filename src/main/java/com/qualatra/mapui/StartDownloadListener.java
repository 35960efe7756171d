/*
 * Starts the app update download from the update dialog. It first opens a horizontal progress
 * dialog on MainActivity, which UpdateDialogCallback later advances and dismisses.
 */
package com.qualatra.mapui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.qualatra.treasuremap.R;

class StartDownloadListener implements DialogInterface.OnClickListener {
	final UpdateDialogCallback callback;

	StartDownloadListener(UpdateDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface d, int id) {
		// 显示下载更新包的提示
		this.callback.activity.updateProgressDialog = new ProgressDialog(this.callback.activity);
		this.callback.activity.updateProgressDialog.setMessage(this.callback.activity.getText(R.string.dialog_downloading_msg));
		// 设置进度条是否为不明确
		this.callback.activity.updateProgressDialog.setIndeterminate(false);
		// 设置进度条的形式为水平进度条
		this.callback.activity.updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置点击对话框之外的地方不消失
		this.callback.activity.updateProgressDialog.setCanceledOnTouchOutside(false);
		// 监听取消按钮
		this.callback.activity.updateProgressDialog.setOnCancelListener(new CancelDownloadListener(this));
		// 100 is only a start value; onProgress replaces it with the real max.
		this.callback.activity.updateProgressDialog.setMax(100);
		this.callback.activity.updateProgressDialog.setProgress(0);
		this.callback.activity.updateProgressDialog.show();
		// 下载最新的版本程序
		this.callback.activity.appUpdateManager.startDownload();
	}
}
