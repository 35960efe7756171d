/*
 * Performs one HTTP GET on a worker thread and hands the outcome to AccountManager's handler as a
 * message tagged with the request code.
 */
package com.qualatra.cac.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class RequestRunnable implements Runnable {
	final AccountManager manager;
	private final String requestUrl;
	private final int what;

	RequestRunnable(AccountManager manager, String url, int what) {
		this.manager = manager;
		requestUrl = url;
		this.what = what;
	}

	@Override
	public void run() {
		// Exactly one message is always posted: the JSONObject for a parsable reply, otherwise a
		// string whose prefix separates a bad reply from a failed request.
		try {
			String result = NetUtils.httpGet(requestUrl);
			try {
				JSONObject json = new JSONObject(result);
				manager.handler.sendMessage(manager.handler.obtainMessage(what, json));
			} catch (JSONException e) {
				manager.handler.sendMessage(manager.handler.obtainMessage(what, "返回结果异常:" + e.getMessage()));
			}
		} catch (Throwable e) {
			manager.handler.sendMessage(manager.handler.obtainMessage(what, "请求服务异常:" + e.getMessage()));
		}
	}
}
