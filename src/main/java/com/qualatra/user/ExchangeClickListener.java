/*
 * Routes clicks on the score exchange screen. btn_back closes it, btn_score_exchange calls
 * validateAndExchange, and other views are ignored.
 */
package com.qualatra.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.treasuremap.R;

class ExchangeClickListener implements OnClickListener {
	
	final ScoreExchangeActivity activity;
	
	ExchangeClickListener(ScoreExchangeActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: // 返回
			activity.finish();
			break;
		case R.id.btn_score_exchange:
			activity.validateAndExchange();
			break;
		default:
			break;
		}

	}

}
