/*
 * Fetches the signed version URL built by AppUpdateManager.checkVersion and parses the JSON reply
 * on a background thread. The first status entry decides the outcome: status 0 fills
 * latestVersion, hasNewVersion, forceUpdate and apkUrl on the manager and posts 1, while any other
 * status posts 0 with the server's text as the message. Network and parse failures also post 0,
 * with an error message.
 */
package com.qualatra.common;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.NetUtils;

/**
 * 检查版本更新
 * */
class VersionCheckThread extends Thread {
	private final String url;
	final AppUpdateManager manager;

	VersionCheckThread(AppUpdateManager owner, String url) {
		super();
		manager = owner;
		this.url = url;
	}

	public void run() {
		String content = "";
		JSONObject returnJson = null;
		try {
			content = NetUtils.httpGet(url);
			try {
				returnJson = new JSONObject(content);
			} catch (JSONException e) {
				manager.message = "返回信息异常";
				manager.handler.sendEmptyMessage(0);
				AppUtils.log("JSONException" + content + e.getMessage());
			}
			if (returnJson != null) {
				int state = -1;
				// only the first status entry is evaluated
				Iterator iterator = NetUtils.parseHeadStatus(returnJson).entrySet().iterator();
				if (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					state = (Integer) entry.getKey();
					manager.message = (String) entry.getValue();
				}

				if (state == 0) {
					JSONObject bodyJson = returnJson.getJSONObject("body");
					manager.latestVersion = bodyJson.getString("version");
					// version is read both as a string for display and as an int for comparison.
					// hasNewVersion is only ever set to true here, so this relies on checkVersion
					// having reset it to false.
					if (bodyJson.getInt("version") > manager.currentVersion) {
						manager.hasNewVersion = true;
					}
					if (bodyJson.getInt("updatestate") == 2) {
						manager.forceUpdate = true;
					} else {
						manager.forceUpdate = false;
					}
					manager.apkUrl = bodyJson.getString("apkurl");
					manager.handler.sendEmptyMessage(1);
				} else {
					manager.handler.sendEmptyMessage(0);
				}
				
			}
		} catch (Exception ex) {
			AppUtils.log(content + ex.getMessage());
			manager.message = ex.getMessage();
			manager.handler.sendEmptyMessage(0);
		}
	}
}
