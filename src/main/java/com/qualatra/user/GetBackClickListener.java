/*
 * Runs the submit button in two stages. While resultLayout is hidden, the button resets
 * emailValid, runs validateEmail and submits only if emailValid is still true. Once the result is
 * shown, the button closes the screen.
 */
package com.qualatra.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.treasuremap.R;

class GetBackClickListener implements OnClickListener {
	final GetBackPsdMailActivity activity;
	
	GetBackClickListener(GetBackPsdMailActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_getback:
			if(activity.resultLayout.getVisibility() != View.VISIBLE){
				activity.emailValid = true;
				activity.validateEmail();
				if (activity.emailValid) {
					activity.submitRequest();
				}
			}
			else {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}
