/*
 * Handles the what-0 reply from BindEmailRequestTask. It closes the progress dialog, then reads
 * the reply as JSON. Status 0 shows a success toast and closes the screen. Any other status shows
 * ServerApi's message for that code. A null, empty or unparsable reply shows the retry toast.
 */
package com.qualatra.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class BindResultHandler extends Handler {
	
	final BindUserEmailActivity activity;
	BindResultHandler(BindUserEmailActivity act) {
		this.activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			if(activity.progressDialog!=null&&activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
			try {
				// Null and empty replies both come from a failed request, so they share the retry
				// toast.
				if (msg.obj != null&&!"".equals(msg.obj)) {
					JSONObject jsonResult = new JSONObject((String)msg.obj);
					int status = AppUtils.parseStatus(jsonResult);
					if(status==0){
						Toast.makeText(activity, "关联成功,请在48小时内前往邮箱激活。", Toast.LENGTH_LONG).show();
						activity.finish();
					}
					else{
						Toast.makeText(activity, ServerApi.errorMessage(status), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity, "关联失败，请稍后重试。", Toast.LENGTH_LONG).show();
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "关联失败，请稍后重试。", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

}
