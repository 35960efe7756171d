/*
 * Shows MainActivity's tabLayout only while the watched view is GONE; VISIBLE and INVISIBLE both
 * hide it.
 */
package com.qualatra.mapui;

import android.view.View;

import com.qualatra.utils.OnVisibilityChangeListener;

class ToolbarVisibilityListener implements OnVisibilityChangeListener {
    final MainActivity activity;

	ToolbarVisibilityListener (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onVisibilityChanged(int visibility) {
		if(visibility==View.GONE){
			this.activity.tabLayout.setVisibility(View.VISIBLE);
		}else{
			this.activity.tabLayout.setVisibility(View.GONE);
		}
	}
}
