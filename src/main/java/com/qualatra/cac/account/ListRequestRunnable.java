/*
 * Uploads a list of files on a worker thread and then posts exactly one message, tagged with the
 * request code, to AccountManager's handler.
 */
package com.qualatra.cac.account;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class ListRequestRunnable implements Runnable {
	final AccountManager manager;
	private final ArrayList<String> files;
	private final int what;
	private final String url;

	ListRequestRunnable(AccountManager manager, ArrayList<String> files, String url, int what) {
		this.manager = manager;
		this.files = files;
		this.url = url;
		this.what = what;
	}

	@Override
	public void run() {
		// Any failure, including an unparsable reply, becomes the message text with no prefix. If
		// the exception has no message, obj is null and ResponseCallback reports failure with
		// empty text.
		try {
			String result = NetUtils.uploadFiles(files, url);
			try {
				JSONObject json = new JSONObject(result);
				manager.handler.sendMessage(manager.handler.obtainMessage(what, json));
			} catch (JSONException e) {
				manager.handler.sendMessage(manager.handler.obtainMessage(what, e.getMessage()));
			}
		} catch (Throwable e) {
			manager.handler.sendMessage(manager.handler.obtainMessage(what, e.getMessage()));
		}
	}
}
