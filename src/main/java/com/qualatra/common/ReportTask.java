/*
 * Logs an ApiResponse's message and turns its status and count into a report URL. The URL is saved
 * as a text file in the report directory, named by a timestamp.
 */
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
		AppUtils.log(response.getMessage() + "---" + AppUtils.getSessionTag());

		// The status, the count and the fixed type e fill the placeholders of both the parameter
		// template and the upload URL template.
		String params = ServerApi.encodeParam(String.format(ServerApi.userSessionParams + "&ltype=%s", response.getStatus(),
				response.getCount(), "e"));
		String url = String.format(ServerApi.logUploadUrl(), response.getStatus(), response.getCount(), "e", params);
		try {
			String path = AppUtils.reportDirectory + AppUtils.timeStamp() + ".txt";
			AppUtils.writeTextFile(new File(path), url);
		} catch (Exception exception) {
		}
	}
}
