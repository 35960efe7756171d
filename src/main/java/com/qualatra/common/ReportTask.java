package com.qualatra.common;

import java.io.File;

import com.qualatra.cac.core.ApiResponse;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.ServerApi;

/**
 * 上报任务
 * */
class ReportTask implements Runnable {

	final StatsReporter reporter;
	private final ApiResponse response;

	ReportTask(StatsReporter reporter, ApiResponse response) {
		this.reporter = reporter;
		this.response = response;

	}

	@Override
	public void run() {
		AppUtils.log((new StringBuilder(String.valueOf(response.getMessage()))).append("---").append(AppUtils.getSessionTag()).toString());

		String params = ServerApi.encodeParam(String.format((new StringBuilder(String.valueOf(ServerApi.userSessionParams))).append("&ltype=%s").toString(), response.getStatus(),
				Integer.valueOf(response.getCount()), "e"));
		String url = String.format(ServerApi.logUploadUrl(), response.getStatus(), Integer.valueOf(response.getCount()), "e", params);
		try {
			String path = (new StringBuilder(String.valueOf(AppUtils.reportDirectory))).append(AppUtils.timeStamp()).append(".txt").toString();
			AppUtils.writeTextFile(new File(path), url);
		} catch (Exception exception) {
		}
	}
}
