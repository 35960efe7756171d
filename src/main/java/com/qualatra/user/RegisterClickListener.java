/*
 * Routes registration screen clicks. Back closes it and btn_xieyi opens DeclatationActivity. The
 * submit button validates and registers, or closes the screen once the result title is shown.
 */
package com.qualatra.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.treasuremap.R;

class RegisterClickListener implements OnClickListener {
	final RegisterMailActivity activity;
	
	RegisterClickListener(RegisterMailActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_register:
			if(activity.resultTitle.getVisibility() != View.VISIBLE){
				// valid is set true first so that validateEmail and validatePassword decide it
				// afresh. Both run before the check.
				activity.valid = true;			
				activity.validateEmail();
				activity.validatePassword();
				if (activity.valid) {
					activity.submitRegistration();
				}
			}
			else {
				activity.finish();
			}
			break;
		case R.id.btn_back: // 返回
			activity.finish();
			break;
		case R.id.btn_xieyi:								
			Intent intent = new Intent();
			intent.setClass(activity, DeclatationActivity.class);
			activity.startActivity(intent);							
			break;
		default:
			break;
		}
	}

}
