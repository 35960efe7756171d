/*
 * Drives the map view inside MainActivity: location fixes, follow mode and zoom, tapping markers
 * and base-map places to fill the info panel, and the route and navigation buttons that hand the
 * map to NINavActivity. Fixes come from the treasuremap.location system property, which fix sets
 * before letting the looper run. The test reads CustomMapView fields such as startPoint, mapView
 * and poiOverlay directly, so every test starts from the same map found in frame_mapview.
 */
package com.qualatra.utils;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.mapui.MainActivity;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.nav.NINavActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomMapViewTest {
	/**
	 * The controller is kept so that a test can take the main screen through pause, stop and
	 * restart around navigation.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private CustomMapView map;

	@Before
	public void setUp() throws Exception {
		serve();
		// Cleared so that no fix is present from an earlier test before the first location
		// request.
		System.clearProperty("treasuremap.location");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		map = (CustomMapView) ((ViewGroup) activity.findViewById(R.id.frame_mapview)).getChildAt(0);
		idleFor(100); // the map has loaded
	}

	/**
	 * Degrees are scaled by 3.6e6 and rounded, e.g. 39.9087 becomes 143671320.
	 */
	static GeoPoint at(double lat, double lon) {
		return new GeoPoint((int) Math.round(lat * 3.6e6), (int) Math.round(lon * 3.6e6));
	}

	/**
	 * Sets the coordinates as "lat,lon" and runs 2000 ms of looper time so the fix is picked up.
	 */
	private static void fix(String latLon) {
		System.setProperty("treasuremap.location", latLon);
		idleFor(2000);
	}

	private static LocationInfo place(String title, String address, GeoPoint point) {
		LocationInfo info = new LocationInfo();
		info.setTitle(title);
		info.setAddress(address);
		info.setPoint(point);
		return info;
	}

	@Test
	public void aFixCentresTheMapAndSetsTheStartPointFollowModeKeepsItCentred() {
		click(activity, "定位");
		assertEquals("正在获取位置信息...", ShadowToast.getTextOfLatestToast());
		fix("39.9087,116.3975");
		// A tolerance of 1 allows for rounding in the degree conversion.
		assertEquals(at(39.9087, 116.3975).getLatitudeE6(), map.startPoint.getLatitudeE6(), 1);
		assertSame(map.startPoint, map.mapView.getMapCenter());

		fix("39.9163,116.3972"); // later fixes leave the map where it is
		assertEquals(at(39.9087, 116.3975).getLatitudeE6(), map.mapView.getMapCenter().getLatitudeE6(), 1);
		// A second press of the location button turns on follow mode, which re-centres the map on
		// every fix.
		click(activity, "定位"); // follow mode
		fix("39.9254,116.3883");
		assertSame(map.startPoint, map.mapView.getMapCenter());
		map.onMapMoveStart(); // a drag ends it
		fix("39.9163,116.3972");
		assertEquals(at(39.9254, 116.3883).getLatitudeE6(), map.mapView.getMapCenter().getLatitudeE6(), 1);

		// One plus followed by two minus presses leaves the zoom one level below the start.
		int zoom = map.mapView.getZoomLevel();
		click(activity, "+");
		assertEquals(zoom + 1, map.mapView.getZoomLevel());
		click(activity, "-");
		click(activity, "-");
		assertEquals(zoom - 1, map.mapView.getZoomLevel());
	}

	@Test
	public void aMarkerTapShowsItsTitleAndAddressAlsoAfterAMapPoiWasTappedAway() {
		ArrayList<LocationInfo> pois = new ArrayList<>();
		pois.add(place("天安门", "东城区东长安街", at(39.9087, 116.3975)));
		pois.add(place("故宫博物院", "东城区景山前街4号", at(39.9163, 116.3972)));
		map.showPois(pois);
		// Tapping the first marker fills the panel with that place's title and address.
		map.mapView.tapItem(0);
		assertEquals(View.VISIBLE, map.getPOILayoutVisibility());
		assertEquals("天安门", map.nameText.getText().toString());
		assertEquals("东城区东长安街", map.addressText.getText().toString());
		map.locationButton.setPressed(true); // 定位 rises while pressed and still lies below the panel
		idleFor(500);
		assertTrue(map.poiLayout.getZ() >= map.locationButton.getZ());
		map.locationButton.setPressed(false);

		// A place of the base map: its name at once, its address from the reverse geocode.
		map.mapView.clickMapPoi("北海公园", at(39.9254, 116.3883));
		assertEquals("北海公园", map.nameText.getText().toString());
		assertEquals("西城区文津街1号", map.addressText.getText().toString());
		// A tap on empty map hides the panel but leaves both markers in place.
		map.mapView.tap(at(39.95, 116.30));
		assertEquals(View.GONE, map.getPOILayoutVisibility());
		// The two markers from showPois are still in the overlay after the base-map place was
		// tapped away.
		assertEquals(2, map.poiOverlay.size());

		map.mapView.tapItem(1);
		assertEquals(View.VISIBLE, map.getPOILayoutVisibility());
		assertEquals("故宫博物院", map.nameText.getText().toString());
		assertEquals("东城区景山前街4号", map.addressText.getText().toString());

		map.mapView.clickMapPoi("北海公园", at(39.9254, 116.3883));
		map.showPois(new ArrayList<LocationInfo>()); // a search that found nothing
		map.mapView.tap(at(39.95, 116.30));
		assertEquals(View.GONE, map.getPOILayoutVisibility());
	}

	@Test
	public void aLongPressSelectsThePlaceThereAndThePanelsButtonsNavigateToIt() {
		fix("39.9087,116.3975");
		// A long press resolves the place at that point and fills the panel with its name and
		// address.
		map.mapView.longPress(at(39.9163, 116.3972));
		assertEquals("故宫博物院", map.nameText.getText().toString());
		assertEquals("东城区景山前街4号", map.addressText.getText().toString());

		click(activity, "路线");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NINavActivity.class.getName(), intent.getComponent().getClassName());
		// The route button starts navigation with emulator true, from startPoint ("ps") to the
		// selected place ("pe").
		assertTrue(intent.getBooleanExtra("emulator", false));
		assertSame(map.startPoint, intent.getSerializableExtra("ps"));
		assertEquals(at(39.9163, 116.3972).getLatitudeE6(), ((GeoPoint) intent.getSerializableExtra("pe")).getLatitudeE6());
		assertFalse("the map is handed over", map.isMapAttached());
		// The main screen pauses before the navigation screen is set up and stops after it, then
		// gets the map back once onNavExit has run.
		controller.pause();
		ActivityController<NINavActivity> nav = Robolectric.buildActivity(NINavActivity.class, intent).setup();
		controller.stop();
		nav.get().onNavExit(); // the navigation screen gives the map back
		nav.pause();
		controller.restart().start().resume();
		assertTrue(map.isMapAttached());

		click(activity, "导航");
		// The navigation button starts the same screen with emulator false, and the info panel
		// closes.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("emulator", true));
		assertEquals(View.GONE, map.getPOILayoutVisibility());
		map.clearPois(); // no search results were shown before
		assertEquals(0, map.poiOverlay.size());
	}
}
