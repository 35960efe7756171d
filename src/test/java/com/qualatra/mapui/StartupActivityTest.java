/*
 * Checks the start-up screen under Robolectric. With no stored version, it shows the server's
 * update offer and then the guide pages, and a tap low on the last page records the version and
 * starts the main screen. With the current version stored, it goes straight to the main screen.
 * With no network, it toasts and finishes. The version saved under navinfocac is what decides
 * between the guide and direct entry.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		serve();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunShowsTheGuideAndTheLastPageEntersTheMainScreen() throws Exception {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The version check replies from another thread, so even after the delayed steps the test
		// still polls for the dialog.
		idleFor(1000);
		// The server offers a newer version; "next time" goes on to the guide.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说");
		RelativeLayout indicators = (RelativeLayout) activity.findViewById(R.id.relativeLayout1);
		// relativeLayout1 holds one indicator per page. The current page's indicator is disabled
		// and the others are enabled.
		assertFalse("the current page's indicator is disabled", indicators.getChildAt(0).isEnabled());

		// Tapping the fourth indicator turns to that page, and the disabled state moves from the
		// first indicator to it.
		indicators.getChildAt(3).performClick();
		assertFalse(indicators.getChildAt(3).isEnabled());
		assertTrue(indicators.getChildAt(0).isEnabled());
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP at mid-width, 10 px below three quarters of the height (with h = 800, that
		// is y = 610), lands in the last page's lower quarter, which enters the main screen.
		activity.findViewById(R.id.vp_guide_content).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, w / 2f, h * 0.75f + 10, 0));

		// Entering stores the app's version code, which the next start compares to skip the guide.
		assertEquals(AppUtils.getVersionCode(app), activity.getSharedPreferences("navinfocac", 0).getInt("version", 0));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStoredVersionGoesStraightToTheMainScreenOnce() throws Exception {
		// Sets the server's offered version to 1, so no update offer holds up the start as it did
		// in the first test.
		StandInServer.data.getJSONObject("app").put("version", 1);
		app.getSharedPreferences("navinfocac", 0).edit().putInt("version", AppUtils.getVersionCode(app)).commit();
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		idleFor(1000);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A second enterMain starts nothing, so the main screen is entered only once.
		activity.enterMain();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noNetworkSaysSoAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen toasts networkdisable and finishes during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertEquals(app.getString(R.string.networkdisable), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
