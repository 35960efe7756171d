/*
 * Coordinates an app update. checkVersion starts a VersionCheckThread that fills in latestVersion,
 * hasNewVersion, forceUpdate and apkUrl; startDownload starts an ApkDownloadThread that saves the
 * APK; and installApk hands the saved file to the package installer. The worker threads write
 * these package-private fields directly and then post codes to handler, so the UpdateCallback
 * reads the values on the handler's thread. The calls are expected in that order, because the
 * download reads the apkUrl that the version check set.
 */
package com.qualatra.common;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.JsonUrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager extends Service {

	int currentVersion;
	Boolean hasNewVersion;
	int downloadedBytes;
	int totalBytes;
	String latestVersion;
	String apkUrl = "";
	String message;
	Boolean cancelled;
	boolean forceUpdate = false;

	Context context = null;

	UpdateCallback callback;
	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateHandler(this);

	public AppUpdateManager(Context c, UpdateCallback cb) {
		// ApkDownloadThread overwrites this with the response's content length once a download
		// connects.
		this.totalBytes = 100;

		this.context = c;
		this.callback = cb;
		this.cancelled = false;

		this.currentVersion = AppUtils.getVersionCode(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public boolean isForceUpdate(){
		return forceUpdate;
	}

	/**
	 * 服务器端获取最新版本
	 * */
	public void checkVersion() {
		hasNewVersion = false;
		ArrayList<String> vs = new ArrayList<String>();
		vs.add(String.valueOf(currentVersion));
		String time = String.valueOf(System.currentTimeMillis());
		String url = JsonUrlBuilder.buildSignedUrl(JsonUrlBuilder.appVersionPath, vs, time, MapApplication.appKey);
		VersionCheckThread thread = new VersionCheckThread(this, url);
		thread.start();
	}

	/**
	 * 下载最新版本apk
	 * */
	public void startDownload() {
		// Reset so that progress counts from zero for each new download.
		this.downloadedBytes = 0;
		ApkDownloadThread thread = new ApkDownloadThread(this);
		thread.start();
	}

	public void cancelDownload() {
		cancelled = true;
	}

	public void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(AppUtils.appDirectory, ApkDownloadThread.fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
