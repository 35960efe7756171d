/*
 * Turns replies posted to the achievement screen's handler into UI: it dismisses the progress
 * dialog, toasts the reply's message, and for what 110 with status 0 hands the JSON reply to
 * showRecords.
 */
package com.qualatra.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.cac.net.NetUtils;

import java.util.Map;

import org.json.JSONObject;

class AchievementMessageHandler implements Handler.Callback {

	final UserAchievementActivity activity;
	
	AchievementMessageHandler(UserAchievementActivity activity){
		this.activity=activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		
		// A finishing screen is left untouched.
		if (activity.isFinishing()) {
			return false;
		}
		
		if (activity.progressDialog!=null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		
		// Status stays -1 unless obj is a JSONObject, so a string reply is only toasted; just the
		// first parsed entry is read.
		int status=-1;
		String msgStr="";
		if (msg.obj!=null) {
			if (msg.obj.getClass()==JSONObject.class) {
				Map<Integer, String> map=NetUtils.parseHeadStatus(msg.obj);
				for(Map.Entry<Integer,String> entry:map.entrySet())
				{
					status =entry.getKey();
					msgStr=entry.getValue();
					break;
				}
			}
		
			else msgStr=msg.obj.toString();
		}
		Toast.makeText(activity, msgStr, Toast.LENGTH_LONG).show();
		switch(msg.what)
		{
		case 110:
			if (status == 0) {
				try {
					activity.showRecords((JSONObject) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
			
		}
		
		return false;
	}

}
