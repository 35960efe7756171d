/*
 * One shared instance; each start call reads the application's core config and runs a new
 * ReportTask on a fresh thread, using an empty ApiResponse when no config is loaded.
 */
package com.qualatra.common;

import android.content.Context;

import com.qualatra.cac.core.ApiResponse;
import com.qualatra.mapui.MapApplication;

/**
 * 统计上报：启动时把核心配置交给 ReportTask，在上报目录写出日志上传地址。
 */
public class StatsReporter {
	private static final StatsReporter instance = new StatsReporter();

	public static StatsReporter getInstance() {
		return instance;
	}

	public void start(Context context) {
		ApiResponse config = ((MapApplication) context.getApplicationContext()).getCoreConfig();
		new Thread(new ReportTask(this, config != null ? config : new ApiResponse())).start();
	}
}
