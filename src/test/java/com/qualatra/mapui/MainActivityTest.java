/*
 * Drives the main screen under Robolectric: the back key closing one layer per press, the
 * double-press exit, the bottom tabs pausing and resuming the map, and the prompt shown when
 * location providers are off. A system property sets the location the app reads. start rebuilds
 * the activity after clearing the shared map view, then advances the looper two seconds so delayed
 * start-up steps have run. back sends the key and runs only what is already due. markers counts
 * the items across the map's ItemizedOverlays.
 */
package com.qualatra.mapui;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.common.NaviCache;
import com.qualatra.sdk.mapapi.map.ItemizedOverlay;
import com.qualatra.treasuremap.R;
import com.qualatra.user.Login301Activity;

import java.io.File;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		serve();
		// The app reads its location from this property, and one test changes it part way through
		// to see whether the map follows.
		System.setProperty("treasuremap.location", "39.9087,116.3975");
	}

	private void start() {
		MapApplication.setCurrentMapView(null); // as in a new process
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two seconds of looper time lets posted and delayed start-up steps run before the test
		// looks at the screen.
		idleFor(2000);
	}

	private boolean back() {
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// idleFor(0) runs only tasks already due, so effects a press delays stay pending.
		idleFor(0);
		return handled;
	}

	private int markers() {
		int n = 0;
		for (Object o : activity.mapView.mapView.getOverlays()) {
			// Overlays of any other kind add zero, so only ItemizedOverlay items count as markers.
			n += o instanceof ItemizedOverlay ? ((ItemizedOverlay) o).size() : 0;
		}
		return n;
	}

	/** Turns the app's System.exit into an exception the test can see. */
	static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void theBackKeyClosesEachLayerInTurnAndASecondPressExits() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("NAVINFOCACLOGOIN", Context.MODE_PRIVATE).edit()
				.putBoolean("NAVIFON_AUTOLOGIN", true).putBoolean("NAVINFO_STORE", true)
				.putString("NAVINFO_USER", "tester").putString("NAVINFO_PWD", AppUtils.encrypt("test1234")).commit();
		start();
		// Auto-login must finish before the 我的 tab is clicked, because without a user that tab
		// starts the login screen instead of opening the menu.
		waitFor(() -> activity.accountManager.isLoggedIn());
		View search = activity.findViewById(R.id.layout_search);
		activity.findViewById(R.id.tv_search).performClick();
		((EditText) search.findViewById(R.id.edt_search)).setText("天安");
		click(search, "搜索");
		activity.findViewById(R.id.btn_rightTop).performClick();
		activity.findViewById(R.id.tv_search).performClick();
		click(activity, "导航");
		click(activity, "我的");
		assertTrue(activity.slideMenu.isMenuOpened());

		// Each press closes only the topmost layer, in this order: menu, tab, search box, result
		// list, the tapped place's panel, then the search markers.
		assertTrue(back());
		assertTrue(activity.slideMenu.isMenuClosed());
		back();
		assertFalse(activity.inTabMode);
		back();
		assertEquals(View.GONE, search.getVisibility());
		back();
		assertEquals(View.GONE, activity.searchResultLayout.getVisibility());
		// Tapping the first marker opens its panel. The next press closes only the panel and
		// leaves both markers, which the press after removes.
		activity.mapView.mapView.tapItem(0);
		back();
		assertEquals(View.GONE, activity.mapView.getPOILayoutVisibility());
		assertEquals(2, markers());
		back();
		assertEquals(0, markers());
		back();
		// With nothing left open, a first press only shows this toast. A second press soon after
		// exits.
		assertEquals("再按一次退出寻宝", ShadowToast.getTextOfLatestToast());
		// 2.6 seconds of looper time is past the window, so the next press counts as a first press
		// again.
		idleFor(2600); // too late: the next press asks again
		ShadowToast.reset();
		back();
		assertEquals("再按一次退出寻宝", ShadowToast.getTextOfLatestToast());

		// The cache file is deleted first, so finding it afterwards proves the exit path wrote it
		// before calling System.exit.
		File saved = new File(NaviCache.favDestinationPath);
		saved.delete();
		System.setSecurityManager(new NoExit());
		try {
			back();
			fail("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restored in finally, so a failing assert cannot leave exits blocked for later tests.
			System.setSecurityManager(null);
		}
		assertTrue("NaviCache saved", saved.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTabPausesTheMapUntilBackAndTheTitleBarOpensTheLoginWhenLoggedOut() {
		start();
		click(activity, "导航");
		assertTrue(activity.inTabMode);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_nav).isVisible());
		System.setProperty("treasuremap.location", "39.9163,116.3972");
		idleFor(2000);
		// Both sides are degrees × 3,600,000. 39.9087 gives 143671320, and the new 39.9163 would
		// give 143698680. Staying within 1 of the old value shows the map took no update while a
		// tab was shown.
		assertEquals("the map is paused", Math.round(39.9087 * 3.6e6), activity.mapView.startPoint.getLatitudeE6(), 1);
		back();
		assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_nav).isVisible());
		// Back hides the tab, and two more seconds let the map take the new location.
		idleFor(2000);
		assertEquals(Math.round(39.9163 * 3.6e6), activity.mapView.startPoint.getLatitudeE6(), 1);

		click(activity, "采集");
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_task).isVisible());
		back();
		// These two tabs only toast. ShadowToast.reset makes the second assert see a fresh toast
		// and not the first one.
		click(activity, "商户");
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(activity, "服务");
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_rightTop).performClick(); // no search yet: no list
		assertEquals(View.GONE, activity.searchResultLayout.getVisibility());
		click(activity, "我的");
		assertEquals(Login301Activity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withLocationOffThePromptOpensTheSettingsOrSkips() {
		start();
		// With no location provider enabled, start shows this prompt.
		Dialog prompt = ShadowDialog.getLatestDialog();
		click(prompt.getWindow().getDecorView(), "设置");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// A fresh start shows the prompt again. Skipping dismisses it and starts no activity.
		start();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跳过");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// reset forgets the dialogs recorded so far, so a null latest dialog means this start
		// showed none.
		ShadowDialog.reset();
		start();
		assertNull("location on: no prompt", ShadowDialog.getLatestDialog());
	}
}
