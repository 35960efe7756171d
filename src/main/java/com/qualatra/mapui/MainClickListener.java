/*
 * Handles the main map screen's top buttons. Two open the search layer over the map. The left one
 * toggles the side menu, or sends a logged-out user to login. The right one opens the result list.
 */
package com.qualatra.mapui;

import android.content.Intent;
import android.view.View;

import com.qualatra.treasuremap.R;
import com.qualatra.user.Login301Activity;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_search:
			// Search starts from the map's startPoint, and the POI layout is hidden so it does not
			// sit above the search layer.
			this.activity.searchView.setGeoLocation(this.activity.mapView.startPoint);
			this.activity.searchView.setVisibility(View.VISIBLE);
			this.activity.searchLayout.setVisibility(View.VISIBLE);
			this.activity.searchLayout.bringToFront();
			this.activity.mapView.setPOILayoutVisibility(View.GONE);
			break;
		case R.id.btn_searchBounds:
			this.activity.searchFrame.setVisibility(View.VISIBLE);
			this.activity.searchLayout.setVisibility(View.VISIBLE);
			this.activity.searchView.setVisibility(View.GONE);
			this.activity.searchLayout.bringToFront();
			this.activity.mapView.setPOILayoutVisibility(View.GONE);
			break;

		// 更多
		case R.id.btn_leftTop:
			Intent intent = new Intent();
			if (this.activity.accountManager.isLoggedIn()) {
				if (this.activity.slideMenu.isMenuOpened()) {
					// Closing the menu also refreshes the user buttons; opening does not.
					this.activity.slideMenu.closeMenu();
					this.activity.slideMenu.onMenuClosed();
					this.activity.refreshUserButtons();
				} else {
					this.activity.slideMenu.openMenu();
					this.activity.slideMenu.onMenuOpened();
				}
			} else {
				// 切换到登录界面
				intent.setClass(v.getContext(), Login301Activity.class);
				this.activity.startActivity(intent);
				// overridePendingTransition must follow startActivity for the slide to apply to
				// this transition.
				this.activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		// 列表
		case R.id.btn_rightTop:
			// The button's tag must hold an Integer. Zero leaves the list closed, and any other
			// value shows it.
			if (((Integer) this.activity.btnRightTop.getTag()).intValue() != 0) {
				this.activity.searchResultLayout.setVisibility(View.VISIBLE);
				this.activity.searchResultLayout.bringToFront();
				this.activity.mapView.setPOILayoutVisibility(View.GONE);
			}
			break;
		}
	}
}
