/*
 * Switches the main tabs. All four tab buttons are cleared, the clicked one is marked pressed, and
 * its id picks the MainActivity method that shows the tab.
 */
package com.qualatra.mapui;

import android.view.View;

import com.qualatra.treasuremap.R;

class MainTabClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 所有按钮置成未选中状态
		this.activity.btnMainNavi.setPressed(false);
		this.activity.btnMainShanghu.setPressed(false);
		this.activity.btnMainCaiji.setPressed(false);
		this.activity.btnMainService.setPressed(false);
		v.setPressed(true);
		switch (v.getId()) {
		case R.id.btn_main_navi:
			this.activity.showNaviTab(v);
			break;
		case R.id.btn_main_service:
			this.activity.showComingSoon(v);
			break;
		case R.id.btn_main_caiji:
			this.activity.showMyTab(v);
			break;
		case R.id.btn_main_shanghu:
			this.activity.showPendingFeature(v);
			break;
		// An unknown id still gets the pressed state but shows nothing.
		default:
			break;
		}
	}
}
