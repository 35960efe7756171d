/*
 * Drives the navigation planner tab of MainActivity under Robolectric. Each test builds the main
 * screen, optionally with a position fed through the treasuremap.location system property, taps
 * btn_main_navi and then works on the NaviFragment found in fragment_nav. Searches go through the
 * fragment's shared searchEdit, whose first result row is picked to set a start or an end point.
 * Choosing both saves a Favorite into the static NaviCache.history and starts NINavActivity with
 * the two points as the ps and pe extras. History and the location property are process-wide, so
 * setUp empties one and tearDown clears the other to keep tests from leaking into each other.
 */
package com.qualatra.utils.fragment;

import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.Favorite;
import com.qualatra.common.NaviCache;
import com.qualatra.mapui.MainActivity;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.nav.NINavActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaviFragmentTest {
	/**
	 * Position text as latitude,longitude in the form the location property takes; the tests also
	 * expect exactly these coordinates back as the start point ps.
	 */
	private static final String HERE = "39.9087,116.3975";
	private MainActivity main;
	private NaviFragment fragment;

	@Before
	public void setUp() throws Exception {
		serve();
		// history is static and outlives a single test; the first test reads index 0 and the third
		// relies on the list holding only the row it adds.
		NaviCache.history.clear();
	}

	@After
	public void tearDown() {
		// openPlanner and the third test set this property; clearing it means the next test starts
		// without a fix unless it sets one itself.
		System.clearProperty("treasuremap.location");
	}

	/** The main screen with the position (or none), then the planner tab as btn_main_navi shows it. */
	private void openPlanner(String location) {
		// With null the property stays unset, so the screen starts with no position; the third
		// test uses this to make a history row wait for a fix.
		if (location != null) {
			System.setProperty("treasuremap.location", location);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the freshly built screen 2.5 s of idle time before the tab is tapped.
		idleFor(2500);
		main.findViewById(R.id.btn_main_navi).performClick();
		// The fragment is looked up only after the tap; the helpers and tests then read its fields
		// startText, endText, searchEdit, searchContainer, rootView and historyLayout directly.
		fragment = (NaviFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_nav);
	}

	private ListView results() {
		// Search results live in a listView_history inside searchContainer, which is a different
		// list from the rootView's listView_history that the third test uses for saved routes.
		return (ListView) fragment.searchContainer.findViewById(R.id.listView_history);
	}

	/** Taps the field, types and presses the keyboard's send key. */
	private LocationInfo search(TextView field, String keyword) throws Exception {
		field.performClick();
		fragment.searchEdit.setText(keyword);
		fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Results arrive asynchronously, so waitFor polls until the adapter exists and has at
		// least one row; the first row is returned but not clicked, so the caller decides whether
		// to pick it.
		waitFor(() -> results().getAdapter() != null && results().getCount() > 0);
		return (LocationInfo) results().getAdapter().getItem(0);
	}

	private static void assertPoint(double lat, double lon, GeoPoint p) {
		// Each degree value is multiplied by 3.6E6 and truncated by the int cast, the form the
		// test expects from the GeoPoint's E6 getters; 39.9163, for instance, gives 143698680
		// before truncation.
		assertEquals((int) (lat * 3.6E6), p.getLatitudeE6());
		assertEquals((int) (lon * 3.6E6), p.getLongitudeE6());
	}

	@Test
	public void choosingAStartAndAnEndSavesTheHistoryAndStartsNavigation() throws Exception {
		openPlanner(HERE);
		// With a position set, the start field is filled with 我的位置 before any search.
		assertEquals("我的位置", fragment.startText.getText().toString());
		fragment.rootView.findViewById(R.id.btn_pianhao).performClick();
		// Item 1 of the dialog opened by btn_pianhao must read 高速优先, and the navimode assertion
		// below expects it to give mode 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("高速优先", ((TextView) fragment.rootView.findViewById(R.id.text_info)).getText().toString());

		assertEquals("天安门", search(fragment.startText, "天安门").getTitle());
		results().performItemClick(null, 0, 0);
		assertEquals("故宫博物院", search(fragment.endText, "故宫").getTitle());
		// Once the start is chosen and the end field is tapped, the shared search box's hint
		// changes to 搜索终点, showing which field the next pick fills.
		assertEquals("搜索终点", fragment.searchEdit.getHint().toString());
		results().performItemClick(null, 0, 0);

		// Picking the end row both saves the route and starts navigation. The saved name joins the
		// two titles with " - ", and info holds the scaled start and end as lat,lon pairs
		// separated by ";".
		Favorite saved = (Favorite) NaviCache.history.get(0);
		assertEquals("天安门 - 故宫博物院", saved.getName());
		assertEquals((int) (39.9087 * 3.6E6) + "," + (int) (116.3975 * 3.6E6) + ";" + (int) (39.9163 * 3.6E6) + ","
				+ (int) (116.3972 * 3.6E6), saved.getInfo());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NINavActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertPoint(39.9087, 116.3975, (GeoPoint) extras.get("ps"));
		assertPoint(39.9163, 116.3972, (GeoPoint) extras.get("pe"));
		// navimode 1 follows from the preference item picked above, and a trip started from the
		// planner carries emulator false.
		assertEquals(1, extras.getInt("navimode"));
		assertFalse(extras.getBoolean("emulator"));
	}

	@Test
	public void aFarPlaceIsFoundByTheCityRetryAndAnUnknownOneSaysNotFoundAndEmptiesTheList() throws Exception {
		openPlanner(HERE);
		fragment.endText.performClick();
		fragment.searchEdit.setText("南京路");
		// btn_rightTop runs the same search as the keyboard's send key.
		fragment.searchContainer.findViewById(R.id.btn_rightTop).performClick();
		waitFor(() -> results().getAdapter() != null && results().getCount() > 0);
		// The match is expected even though 南京路餐厅 is far from HERE.
		assertEquals("南京路餐厅", ((LocationInfo) results().getAdapter().getItem(0)).getTitle());

		fragment.searchEdit.setText("没有这个地方");
		fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// A keyword with no match shows the 未找到相关项. toast; the answer is asynchronous, so the test
		// polls for the toast.
		waitFor(() -> "未找到相关项.".equals(ShadowToast.getTextOfLatestToast()));
		// The rows from the previous search must be emptied rather than left showing.
		assertEquals("the old rows are gone", 0, results().getCount());
	}

	@Test
	public void aHistoryRowWaitsForAFixThenPlansAgainAndClearEmptiesTheList() throws Exception {
		// The saved start is 0,0 and the end is 故宫博物院's point scaled by 3.6E6 (116.3972 gives
		// 419029920). The test expects the 0,0 start to be replaced by the current position.
		NaviCache.history.add(new Favorite(1, "我的位置 - 故宫博物院", "0,0;143698680,419029920"));
		openPlanner(null);
		ListView history = (ListView) fragment.rootView.findViewById(R.id.listView_history);
		// With no fix, tapping the row plans nothing and only shows the GPS定位中... toast.
		history.performItemClick(null, 0, 0);
		assertEquals("GPS定位中...", ShadowToast.getTextOfLatestToast());

		System.setProperty("treasuremap.location", HERE);
		// Back leaves the planner, and idling then lets the newly set location arrive before the
		// tab is reopened.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idleFor(2500);
		main.findViewById(R.id.btn_main_navi).performClick();
		// The same history ListView reference is used again after reopening the tab, so the list
		// must still be that view.
		history.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NINavActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertPoint(39.9087, 116.3975, (GeoPoint) extras.get("ps"));
		// The start now comes from the fix at HERE, while the end keeps the saved longitude.
		assertEquals(419029920, ((GeoPoint) extras.get("pe")).getLongitudeE6());

		// Clearing must empty both the shared cache and the visible list and hide historyLayout.
		fragment.rootView.findViewById(R.id.btn_clear_history).performClick();
		assertEquals(0, NaviCache.history.size());
		assertEquals(0, history.getCount());
		assertEquals(View.GONE, fragment.historyLayout.getVisibility());
	}
}
