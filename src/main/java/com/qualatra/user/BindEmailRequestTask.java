/*
 * Builds the email-binding request from the core config's status and count, the email and a
 * timestamp, then sends it by HTTP GET. The reply text, or null if any step throws, goes to the
 * activity's handler as a what-0 message.
 */
package com.qualatra.user;

import android.os.Message;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.core.ApiResponse;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.ServerApi;

class BindEmailRequestTask implements Runnable {

	final BindUserEmailActivity activity;
	private final String email;
	
	BindEmailRequestTask(BindUserEmailActivity act, String em) {
		this.activity = act;
		this.email = em;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 0;	
		try {
			ApiResponse coreResponseConfig = MapApplication.getInstance().getCoreConfig();
			String timestamp = String.valueOf(System.currentTimeMillis());
			String params = String.format(ServerApi.userEmailParams, 
						coreResponseConfig.getStatus(), coreResponseConfig.getCount(), email, timestamp);
			// The combined params string is encoded and then put into the URL after the same raw
			// values.
			params = ServerApi.encodeParam(params);
			String url = String.format(ServerApi.updateUserEmailUrl(), 
						coreResponseConfig.getStatus(), coreResponseConfig.getCount(), email, timestamp, params);
			try {
				msg.obj = AppUtils.httpGet(url);
			} catch (Exception e) {
				msg.obj = null;
			}	
		} catch (Exception e) {
			msg.obj = null;
			e.printStackTrace();
		}
		// A message is sent on every path, so the handler still closes its progress dialog after a
		// failure.
		activity.handler.sendMessage(msg);
	}

}
