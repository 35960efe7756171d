/*
 * Downloads the APK named by the owning AppUpdateManager's apkUrl into the app directory on a
 * background thread, writing progress straight into the manager's downloadedBytes and totalBytes
 * fields. Each step is reported by posting a what-code to the manager's handler, which
 * UpdateHandler turns into callbacks: 2 for progress, 4 for completion, 3 with the exception text
 * for failure, and 5 after cancellation.
 */
package com.qualatra.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.qualatra.cac.core.AppUtils;

/**
 * 下载apk
 * */
class ApkDownloadThread extends Thread {
	/**
	 * Shared with AppUpdateManager.installApk, which opens this same file once a download has
	 * finished.
	 */
	public final static String fileName ="cacupdateapk.apk";
	final AppUpdateManager manager;

	ApkDownloadThread(AppUpdateManager owner) {
		super();
		manager = owner;
	}

	public void run() {
		URL url = null;
		InputStream istream = null;
		FileOutputStream out = null;
		try {
			url = new URL(manager.apkUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on as the progress total.
			manager.totalBytes = urlConnection.getContentLength();
			istream = urlConnection.getInputStream();
			File file = new File(AppUtils.appDirectory, fileName);
			if (file.exists())
				file.delete();
			out = new FileOutputStream(file);
			byte[] buf = new byte[512];
			do {
				int bytes_read = istream.read(buf);
				// read returns -1 at end of stream, and max keeps that from being subtracted from
				// the running count.
				manager.downloadedBytes = manager.downloadedBytes + Math.max(bytes_read, 0);
				if (manager.downloadedBytes > 0)
					manager.handler.sendMessage(manager.handler.obtainMessage(2));
				if (bytes_read <= 0) {
					manager.handler.sendEmptyMessage(4);
					break;
				}
				out.write(buf, 0, bytes_read);
			} while (!manager.cancelled);
			if (manager.cancelled)
				manager.handler.sendEmptyMessage(5);
			out.close();
			istream.close();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			manager.handler.sendMessage(manager.handler.obtainMessage(3, ex.getMessage()));
		} catch (IOException ex) {
			ex.printStackTrace();
			manager.handler.sendMessage(manager.handler.obtainMessage(3, ex.getMessage()));
		} finally {
			// 出错时也关闭文件和网络流
			try {
				if (out != null) out.close();
				if (istream != null) istream.close();
			} catch (IOException e) {
			}
		}
	}
}
