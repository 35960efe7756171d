/*
 * Worker-thread job with the url fixed at construction: one GET, one JSON parse and exactly one
 * message to the activity's handler, whichever way it ends.
 */
package com.qualatra.user;

import android.os.Message;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same as ScoreInfoRequestTask, but posts what=111. A reply that is not valid JSON gives obj=null, not
 * the raw text.
 */
class ScoreExchangeSubmitTask implements Runnable {

	final ScoreExchangeActivity activity;
	private final String url;
	ScoreExchangeSubmitTask(ScoreExchangeActivity activity,final String url) {
		this.activity = activity;
		this.url=url;
	}

	@Override
	public void run() {
		// Starts empty so the log lines still have text when the request itself fails.
		String json="";
		Message msg=new Message();
		msg.what=111;
		try {
			json = NetUtils.httpGet(url);
			JSONObject obj=new JSONObject(json);
			msg.obj=obj;
		}catch (JSONException jex)
		{
			AppUtils.log("JSONException"+json+jex.getMessage());
			msg.obj=null;
		}catch (Throwable ex) {
			AppUtils.log(json+ex.getMessage());
			// A failure with no message also leaves obj null, the same as a reply that is not
			// JSON.
			msg.obj=ex.getMessage();
			ex.printStackTrace();
		} 
		activity.handler.sendMessage(msg);	
	}
	
	
}
