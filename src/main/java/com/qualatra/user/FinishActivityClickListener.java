/*
 * Dialog button handler that closes the score exchange screen, whichever button was pressed.
 */
package com.qualatra.user;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener{

	final ScoreExchangeActivity activity;
	FinishActivityClickListener(ScoreExchangeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.finish();
	}

}
