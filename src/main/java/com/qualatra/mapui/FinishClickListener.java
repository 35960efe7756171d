/*
 * Closes DownloadMapActivity when a row's view-map button is clicked.
 */
package com.qualatra.mapui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final DownloadMapAdapter adapter;
	 FinishClickListener(DownloadMapAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View v) {
		adapter.activity.finish();
	}

}
