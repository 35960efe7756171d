/*
 * Dialog button handler on the score exchange screen that opens UserBankInfoActivity for entering
 * payment details, leaving the current screen open.
 */
package com.qualatra.user;

import android.content.DialogInterface;
import android.content.Intent;

class OpenBankInfoClickListener implements DialogInterface.OnClickListener{

	final ScoreExchangeActivity activity;
	OpenBankInfoClickListener(ScoreExchangeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Intent intent=new Intent();
		//跳转到填写收款信息的Activity	
		intent.setClass(activity, UserBankInfoActivity.class);
		activity.startActivity(intent);
		
	}

}
