/*
 * Runs on a worker thread with a url fixed at construction; the reply text is kept in json so that
 * the JSON-error branch can post it and both error branches can log it.
 */
package com.qualatra.user;

import android.os.Message;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the url on a background thread and always posts what=110 to the activity's handler. On
 * success obj is the parsed JSONObject. If the reply is not JSON, obj is the raw text. On any
 * other failure, obj is the exception message.
 */
class ScoreInfoRequestTask implements Runnable {
	
	
	final ScoreExchangeActivity activity;
	private final String url;
	ScoreInfoRequestTask(ScoreExchangeActivity activity,final String url) {
		this.activity = activity;
		this.url=url;
	}

	@Override
	public void run() {
		String json="";
		Message msg=new Message();
		// 110 tells this reply apart from the submit task's 111 on the shared handler.
		msg.what=110;
		try {
			json = NetUtils.httpGet(url);
			JSONObject obj=new JSONObject(json);
			msg.obj=obj;
		}catch (JSONException jex)
		{
			AppUtils.log("JSONException"+json+jex.getMessage());
			msg.obj=json;
		}catch (Throwable ex) {
			AppUtils.log(json+ex.getMessage());
			// An exception with no message leaves obj null here.
			msg.obj=ex.getMessage();
			ex.printStackTrace();
		} 
		// Sent on every path, so the handler must accept all three obj types.
		activity.handler.sendMessage(msg);	
	}
	

	
}
