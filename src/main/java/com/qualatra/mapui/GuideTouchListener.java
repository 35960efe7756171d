/*
 * Detects a tap near the bottom of the last guide page. It saves the app's version code under
 * "version" so that later launches skip the guide, then opens the main screen.
 */
package com.qualatra.mapui;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.qualatra.cac.core.AppUtils;

class GuideTouchListener implements View.OnTouchListener {

	final StartupActivity activity;
	GuideTouchListener(final StartupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v,MotionEvent event){
		if (activity.currentPage == StartupActivity.guideImages.length - 1 && event.getAction()==MotionEvent.ACTION_UP){
			
			//获取屏幕宽高
		    Display display = activity.getWindowManager().getDefaultDisplay();
		    final DisplayMetrics displayMetrics = new DisplayMetrics();
		    display.getMetrics(displayMetrics);
		    int pageWidth = displayMetrics.widthPixels;
		    int pageHeight = displayMetrics.heightPixels;
		    
			float xPos = event.getX();
			float yPos = event.getY();
			//最后一页上点击进入主界面的区域
			if (xPos>100 && yPos > (pageHeight*0.75) && xPos < (pageWidth - 100) && yPos < (pageHeight - 100)){
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putInt("version", AppUtils.getVersionCode(activity.guidePager.getContext()));
				editor.commit();
				activity.enterMain();
				
				Log.d("touch", "当前点击x坐标："+xPos+"\n当前点击y坐标："+yPos);
			}
		}
		// Returning false leaves the event to the pager, so swiping still works.
		return false;
	}

}
