/*
 * Fetches a URL with an HTTP GET and posts the result to the achievement screen's handler as
 * message 110, whatever the outcome.
 */
package com.qualatra.user;

import android.os.Message;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AchievementRequestTask implements Runnable {
	
	final UserAchievementActivity activity;
	private final String url;
	AchievementRequestTask(UserAchievementActivity activity,final String url) {
		this.activity = activity;
		this.url=url;
	}

	@Override
	public void run() {
		String json="";
		Message msg=new Message();
		msg.what=110;
		try {
			json = NetUtils.httpGet(url);
			JSONObject obj=new JSONObject(json);
			msg.obj=obj;
		}catch (JSONException jex)
		{
			AppUtils.log("JSONException"+json+jex.getMessage());
			// Unparseable text goes on as the raw string, which the handler only toasts.
			msg.obj=json;
		}catch (Throwable ex) {
			AppUtils.log(json+ex.getMessage());
			// Other failures send the exception message.
			msg.obj=ex.getMessage();
			ex.printStackTrace();
		} 
		activity.handler.sendMessage(msg);	
	}
	

	
}
