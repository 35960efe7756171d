/*
 * Handles replies for the score exchange screen, but only while the screen is not finishing. It
 * closes the progress dialog, toasts the reply's message, then acts on the message code. Code 110
 * loads score details from the reply. Code 111 moves the entered amount from exchangeable to
 * applied score and refreshes the views. Both act only when the reply's head status is 0.
 */
package com.qualatra.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Map;

import com.qualatra.cac.net.NetUtils;
import org.json.JSONObject;

class ExchangeResultCallback implements Handler.Callback {
	
	final ScoreExchangeActivity activity;
	
	ExchangeResultCallback(ScoreExchangeActivity act) {
		this.activity = act;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			if(activity.progressDialog!=null&&activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			String result = "";
			boolean resultFlag = false;
			if (msg.obj != null) {
				// Only a JSONObject reply carries a status. Any other object has its text toasted
				// and leaves resultFlag false.
				if (msg.obj.getClass() == JSONObject.class) {
					Map<Integer, String> resultInfo = NetUtils
							.parseHeadStatus(msg.obj);
					Iterator iterator = resultInfo.entrySet().iterator();
					int resultCode = -1;
					if (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator
								.next();
						// Only the first map entry is read. An empty map keeps code -1 and an
						// empty toast.
						resultCode = (Integer) entry.getKey();
						result = (String) entry.getValue();
					}
					resultFlag = resultCode == 0;
				} else {
					result = msg.obj.toString();
				}
			}
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			switch (msg.what) {
			case 110:
				if (resultFlag) {
					activity.parseScoreInfo((JSONObject) msg.obj);
				}
				break;
			case 111:
				if(resultFlag){
					// For example, with 500 exchangeable, 100 applied and 200 entered, the result
					// is 300 exchangeable and 300 applied.
					int exchanged = Integer.valueOf(activity.exchangeScore.getText().toString());
					activity.appliedScore += exchanged;
					activity.exchangeableScore -= exchanged;
					activity.refreshScoreViews();
				}
				break;
			}

		}
		return false;
	}

}
