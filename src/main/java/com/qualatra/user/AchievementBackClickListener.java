/*
 * Closes the achievement screen when the view with the btn_back id is clicked; clicks on any other
 * view are ignored.
 */
package com.qualatra.user;

import android.view.View;

import com.qualatra.treasuremap.R;

class AchievementBackClickListener implements View.OnClickListener {
	
	final UserAchievementActivity activity;
	AchievementBackClickListener(UserAchievementActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			activity.finish();
			break;
		default:
			break;
		}
	}   
	
	}
