/*
 * Checks the name or ID field as it loses focus, so the error toast or red text appears when the
 * user leaves the field. Gaining focus does nothing.
 */
package com.qualatra.user;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.qualatra.treasuremap.R;

class IndentityFocusChangeListener implements OnFocusChangeListener {

	final UserIndentityActivity activity;
	
	IndentityFocusChangeListener(UserIndentityActivity act) {
		this.activity = act;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch(view.getId()){
		case R.id.edt_indentity_name:
			if(!hasFocus){
				activity.checkNameValid();
			}
			break;
		case R.id.edt_indentity_id:
			if(!hasFocus){
				activity.checkIdValid();
			}
			break;
		}
	}
}
