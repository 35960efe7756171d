/*
 * Runs NINavActivity directly from an Intent like the one the app builds, with navimode 2 and a
 * route from 天安门 to 故宫博物院 given as scaled GeoPoints, and checks the guidance screen. With emulator
 * true the route is driven by simulation over idle time. With emulator false it follows fixes read
 * from the treasuremap.location property, which tearDown clears. Every completed run has to end
 * through the 确定退出导航? dialog, after which the activity finishes and the map view shared through
 * MapApplication is detached. The screen's controls change fields of activity.mapView, which the
 * tests read directly.
 */
package com.qualatra.utils.nav;

import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qualatra.mapui.MapApplication;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NINavActivityTest {
	private ActivityController<NINavActivity> controller;
	private NINavActivity activity;

	@Before
	public void setUp() throws Exception {
		serve();
	}

	@After
	public void tearDown() {
		System.clearProperty("treasuremap.location");
	}

	/** The screen as CustomMapView.startNavigation starts it: 天安门 to 故宫博物院. */
	private void open(boolean emulator) {
		// ps and pe are latitude and longitude times 3.6E6, truncated to int, the same form
		// NaviFragmentTest expects from the planner.
		Intent intent = new Intent().putExtra("emulator", emulator).putExtra("navimode", 2)
				.putExtra("ps", new GeoPoint((int) (39.9087 * 3.6E6), (int) (116.3975 * 3.6E6)))
				.putExtra("pe", new GeoPoint((int) (39.9163 * 3.6E6), (int) (116.3972 * 3.6E6)));
		// setup() takes the activity through resume, so route planning has already run when open
		// returns.
		controller = Robolectric.buildActivity(NINavActivity.class, intent).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Confirms the shown "确定退出导航?" and checks the screen closes and lets go of the shared map. */
	private void confirmExit() {
		// Takes the most recent alert dialog, so it must be called right after the event that
		// raises the exit question.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出导航?", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idleFor(0) runs the posted work so the finish and the map view's removal take effect
		// before they are checked.
		idleFor(0);
		assertTrue(activity.isFinishing());
		// A null parent shows that the closing screen no longer holds the shared map view.
		assertNull(MapApplication.getCurrentMapView().getParent());
	}

	@Test
	public void plansTheRouteAndShowsItsDistanceAndTime() {
		open(true);
		// The latest dialog is the planning progress, which must already be dismissed when setup
		// returns.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("路径规划中...", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		// The planned route is 845米 and 1分; later tests judge progress by the remaining distance
		// dropping below 845.
		assertEquals("845米", text(R.id.tv_nav_distance));
		assertEquals("1分", text(R.id.tv_nav_time));
		// The speech SDK refuses its licence check: no voice, and guidance goes on.
		assertFalse(new TtsPlayerManager(activity, activity.mapView).play("路线规划成功"));
		// A rotation: the old screen lets go of the shared map and the new one plans again.
		activity = controller.recreate().get();
		// The recreated activity plans again and shows the same distance.
		assertEquals("845米", text(R.id.tv_nav_distance));
	}

	@Test
	public void simulatedGuidanceReachesTheEndAndAsksToExit() {
		open(true);
		// After 10 s of simulation the driver is on 道路1 with the destination next and less than
		// 845 m left, but no exit question has been asked yet.
		idleFor(10000);
		assertEquals("道路1", text(R.id.tv_routeName));
		assertEquals("下一道路：目的地", text(R.id.tv_nextRouteName));
		// The text is parsed as an int after stripping 米, so it must stay in metres for this
		// route.
		assertTrue(Integer.parseInt(text(R.id.tv_nav_distance).replace("米", "")) < 845);
		assertTrue("no exit question yet", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// A further 11 s, 21 s in all, brings the distance down to 0米 and raises the exit
		// question.
		idleFor(11000);
		assertEquals("0米", text(R.id.tv_nav_distance));
		confirmExit();
	}

	@Test
	public void realGuidanceFollowsTheLocationFixesToTheEnd() {
		open(false);
		// Without any fix the route name shows GPS定位中.
		idleFor(3000);
		assertEquals("GPS定位中", text(R.id.tv_routeName));
		// A fix part of the way along puts guidance on 道路1, with tv_onceDistance at 478米.
		System.setProperty("treasuremap.location", "39.9120,116.3974");
		idleFor(1000);
		assertEquals("道路1", text(R.id.tv_routeName));
		assertEquals("478米", text(R.id.tv_onceDistance));
		// A fix on the end point itself ends guidance and raises the exit question.
		System.setProperty("treasuremap.location", "39.9163,116.3972");
		idleFor(1000);
		confirmExit();
	}

	@Test
	public void theTogglesAnswerAndCancelKeepsGuidingWhileBackExits() {
		open(true);
		// Each toggle's effect is read from mapView: traffic on, voice off and north-up on; the
		// settings button only shows a toast.
		activity.findViewById(R.id.btn_setTraffic).performClick();
		assertTrue(activity.mapView.map.isTraffic());
		activity.findViewById(R.id.btn_ttsplayer).performClick();
		assertFalse(activity.mapView.ttsEnabled);
		activity.findViewById(R.id.btn_navStyle).performClick();
		assertTrue(activity.mapView.northUp);
		activity.findViewById(R.id.btn_navsetting).performClick();
		assertEquals("导航参数设置", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_cancel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling keeps guidance running: 2 s later the dialog is closed, the activity is alive
		// and the distance has dropped below 845.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(2000);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(Integer.parseInt(text(R.id.tv_nav_distance).replace("米", "")) < 845);

		// Back raises the same exit question as btn_cancel.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		confirmExit();
	}
}
