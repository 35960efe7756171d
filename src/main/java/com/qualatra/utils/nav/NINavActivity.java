/*
 * Full-screen activity hosting navigation: it wraps the app-wide BaseMapView in an NINavMapView,
 * reads the route from the intent extras and starts planning. It is the view's NavListener, so
 * both exit dialogs end in release and finish, and onDestroy's later release is a no-op.
 */
package com.qualatra.utils.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.qualatra.mapui.MapApplication;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.BaseMapView;

public class NINavActivity extends Activity implements NavListener {

	NINavMapView mapView;
	private boolean emulator = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nav);

		FrameLayout fl = (FrameLayout)findViewById(R.id.NavMapView);
		
		// The map view is shared through MapApplication; one is created only when none exists, and
		// onResume relies on it being set.
		if(MapApplication.getCurrentMapView() == null) {
			MapApplication.setCurrentMapView(new BaseMapView(this));
		}
		
		mapView = new NINavMapView(this, MapApplication.getCurrentMapView());
		fl.addView(mapView);
		mapView.setAMapNaviViewListener(this);
		
		// The intent must carry extras, since getExtras returns null otherwise and the next line
		// would throw; "ps" and "pe" must hold GeoPoint values.
		Bundle extras = getIntent().getExtras();
		emulator = extras.getBoolean("emulator");
		GeoPoint pts = (GeoPoint)extras.get("ps");
		GeoPoint pte = (GeoPoint)extras.get("pe");
		int navimode = extras.getInt("navimode");
		// Both points are set before calculateRoute, which returns early if either is null;
		// emulator true launches the navigator right after planning, while false waits for
		// location fixes.
		mapView.setStartPoint(pts);
		mapView.setEndPoint(pte);
		mapView.setNaviRouteMode(navimode);
		mapView.calculateRoute(emulator);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Returning true consumes the back key, so the activity stays open until the dialog's
		// positive button finishes it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出导航?")
			.setPositiveButton("确定", new ActivityExitListener(this))
			.setNegativeButton("取消", new ActivityCancelListener(this))
			.show();
			
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
	
		return ret;
	}
	
	@Override
	protected void onResume() {
		MapApplication.getCurrentMapView().mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Also when the screen ends without the exit dialog, e.g. on a rotation.
		mapView.release();
		super.onDestroy();
	}

	@Override
	public void onNavExit() {
		// 退出导航
		mapView.release();
		finish();
	}

	@Override
	public void onGeoPoint(GeoPoint pt) {
	}
}
