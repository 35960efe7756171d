/*
 * Handles taps on the five buttons that NINavMapView registers, changing state on that view and
 * switching each button's icon to match. Cancel opens the exit dialog. Traffic toggles map
 * traffic. Voice flips the ttsEnabled flag that is checked before speech. Style flips northUp and
 * the navigator style. Settings only shows a toast.
 */
package com.qualatra.utils.nav;

import android.view.View;
import android.widget.Toast;

import com.qualatra.treasuremap.R;

class MapViewClickListener implements android.view.View.OnClickListener {

	final NINavMapView navMapView;
	 
	MapViewClickListener(NINavMapView navMapView) {
		this.navMapView = navMapView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			navMapView.showExitDialog();
			break;
		case R.id.btn_setTraffic:
			navMapView.map.setTraffic(!navMapView.map.isTraffic());
			// The icon follows the state read back from the map after the toggle, not the value
			// that was requested.
			if(navMapView.map.isTraffic()) {
				navMapView.trafficButton.setBackgroundResource(R.drawable.map_traffic_open);
			}
			else {
				navMapView.trafficButton.setBackgroundResource(R.drawable.map_traffic_close);
			}
			break;
		case R.id.btn_ttsplayer:
			navMapView.ttsEnabled = !navMapView.ttsEnabled;
			if(navMapView.ttsEnabled) {
				navMapView.ttsButton.setBackgroundResource(R.drawable.ttsplayer_on);
			}
			else {
				navMapView.ttsButton.setBackgroundResource(R.drawable.ttsplayer_off);
			}
			break;
		case R.id.btn_navStyle:
			// northUp true maps to navigator style 0 and false to style 1; it starts false, so the
			// first tap selects style 0.
			navMapView.northUp = !navMapView.northUp;
			if(navMapView.northUp) {
				navMapView.naviManager.setNavigatorStyle(0);
				navMapView.styleButton.setBackgroundResource(R.drawable.navi_layer_north);
			}
			else {
				navMapView.naviManager.setNavigatorStyle(1);
				navMapView.styleButton.setBackgroundResource(R.drawable.navi_layer_up);
			}
			break;
		case R.id.btn_navsetting:
			Toast.makeText(v.getContext(), "导航参数设置", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
