/*
 * Map screen widget that borrows the shared BaseMapView from MapApplication, shows search-result
 * POIs and a tapped or long-pressed place in one PoiOverlay, tracks the device location, and
 * launches NINavActivity. Taps, long presses and reverse-geocode replies are linked through
 * lastPoiName, while selectedIndex marks the item that the route and navi buttons of
 * CustomMapViewClickListener act on. resumeMap starts tracking, pauseMap stops it, and destroy
 * also releases the shared map.
 */
package com.qualatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.model.LocationInfo;
import com.qualatra.sdk.location.NavinfoLocation;
import com.qualatra.sdk.location.NavinfoLocationClient;
import com.qualatra.sdk.location.NavinfoLocationClientOption;
import com.qualatra.sdk.mapapi.map.LocationData;
import com.qualatra.sdk.mapapi.map.MKMapTouchListener;
import com.qualatra.sdk.mapapi.map.MKMapViewListener;
import com.qualatra.sdk.mapapi.map.MapController;
import com.qualatra.sdk.mapapi.map.MapPoi;
import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.mapapi.map.MyLocationOverlay;
import com.qualatra.sdk.mapapi.map.OverlayItem;
import com.qualatra.sdk.mapapi.search.geocode.GeoCodeResult;
import com.qualatra.sdk.mapapi.search.geocode.GeoCoder;
import com.qualatra.sdk.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.qualatra.sdk.mapapi.search.geocode.ReverseGeoCodeOption;
import com.qualatra.sdk.mapapi.search.geocode.ReverseGeoCodeResult;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.nav.NINavActivity;

import java.util.ArrayList;

public class CustomMapView extends FrameLayout implements MKMapTouchListener,
		MKMapViewListener, OnGetGeoCoderResultListener {

	/**
	 * Same MapView instance the shared BaseMapView holds; CustomMapViewClickListener drives it
	 * directly.
	 */
	public MapView mapView = null;
	public GeoPoint startPoint = null;

	/**
	 * Told the POI panel's visibility when the panel is shown or hidden after construction; may be
	 * null.
	 */
	OnVisibilityChangeListener callback;
	MapController mapController = null;

	private NavinfoLocationClientOption locationOption;

	private NavinfoLocationClient locationClient = null;

	LocationData locationData = null;

	NavinfoLocation lastLocation = null;
	MyLocationOverlay locationOverlay = null;

	private GeoCoder geoCoder = null;

	boolean firstFix = true;
	/**
	 * True while the overlay is in FOLLOWING mode; a map drag, a second location-button press or
	 * resetLocation clears it.
	 */
	boolean following = false;

	PoiOverlay poiOverlay = null;
	/**
	 * Raw list of LocationInfo copied by showPois; focusFirstPoi centres on its first element.
	 */
	private ArrayList pois = new ArrayList();
	/**
	 * Extra item for a tapped or long-pressed place, kept apart from the search results so it can
	 * be removed alone.
	 */
	OverlayItem selectedItem;
	/**
	 * Non-empty from a POI tap until its reverse-geocode reply; empty means a reply came from a
	 * long press.
	 */
	private String lastPoiName = "";

	private OnClickListener clickListener = new CustomMapViewClickListener(this);

	/**
	 * Index into poiOverlay's items used by the route and navi buttons; -1 when nothing is
	 * selected.
	 */
	int selectedIndex = -1;

	private FrameLayout mapContainer;

	Button zoomInButton;
	Button zoomOutButton;
	Button locationButton;
	LinearLayout poiLayout;
	LinearLayout bottomLayout;
	TextView nameText;
	TextView addressText;
	Button routeButton;
	private Button naviButton;

	public CustomMapView(Activity context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_mapview, this);

		// The BaseMapView is built once and kept in MapApplication, so later instances reuse the
		// same map instead of inflating another.
		if (MapApplication.getCurrentMapView() == null) {
			MapApplication.setCurrentMapView(new BaseMapView(context));
		}
		mapContainer = (FrameLayout) findViewById(R.id.frame_map);
		// A view can have only one parent, so resetLocation detaches this map again and rebindMap
		// re-attaches it.
		mapContainer.addView(MapApplication.getCurrentMapView());

		mapView = MapApplication.getCurrentMapView().mapView;
		// removeLocationOverlay resets these to null; rebindMap and a resumeMap with no client
		// register them again.
		mapView.regMapViewListener(this);
		mapView.regMapTouchListner(this);

		mapController = mapView.getController();

		locationData = new LocationData();

		// 设置放大缩小按钮的监听对象
		zoomInButton = (Button) findViewById(R.id.zoomin);
		zoomOutButton = (Button) findViewById(R.id.zoomout);
		locationButton = (Button) findViewById(R.id.btn_location);

		zoomInButton.setOnClickListener(clickListener);
		zoomOutButton.setOnClickListener(clickListener);
		locationButton.setOnClickListener(clickListener);

		poiLayout = (LinearLayout) findViewById(R.id.linear_detailinfo);
		poiLayout.setVisibility(View.GONE);

		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		bottomLayout.setVisibility(View.INVISIBLE);

		nameText = (TextView) findViewById(R.id.textview_PName);
		addressText = (TextView) findViewById(R.id.textview_PAdress);

		routeButton = (Button) findViewById(R.id.btn_route);
		naviButton = (Button) findViewById(R.id.btn_navi);
		Button searchButton = (Button) findViewById(R.id.btn_searchtask);
		Button favoriteButton = (Button) findViewById(R.id.btn_shoucang);

		searchButton.setOnClickListener(clickListener);
		favoriteButton.setOnClickListener(clickListener);
		routeButton.setOnClickListener(clickListener);
		naviButton.setOnClickListener(clickListener);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

	}

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lazily creates poiOverlay at priority 10 and appends one item with the poi_icon_sel marker;
	 * a failure is only logged, yet showPois still copies that entry into pois.
	 */
	private void addRoadPoi(LocationInfo info) {
		try {
			if (poiOverlay == null) {
				poiOverlay = new PoiOverlay(this, getResources().getDrawable(
						R.drawable.poi_icon_sel), mapView);
				poiOverlay.setOverlayPriority(10);
				mapView.getOverlays().add(poiOverlay);
			}

			OverlayItem overlayOptions = new OverlayItem(info.getPoint(),
					info.getTitle(), info.getAddress());
			overlayOptions.setMarker(getResources().getDrawable(
					R.drawable.poi_icon_sel));

			poiOverlay.addItem(overlayOptions);

		} catch (Exception ex) {

			AppUtils.log("addRoadPOI" + ex.getMessage());

		}

	}

	/**
	 * Takes the end point from poiOverlay's item at selectedIndex, so a POI must be selected
	 * first; unlike startNavigation it sends no "navimode" extra.
	 */
	void navigateToPoi(boolean isSimulation) {
		GeoPoint endPoint = ((OverlayItem) poiOverlay.getAllItem().get(
				selectedIndex)).getPoint();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("emulator", isSimulation);
		bundle.putSerializable("ps", startPoint);
		bundle.putSerializable("pe", endPoint);

		intent.putExtras(bundle);

		// Stops tracking, drops the location overlay and detaches the shared map before the
		// navigation screen starts.
		resetLocation();

		intent.setClass(getContext(), NINavActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * Swaps out the previous selectedItem, adds the new one last with the poi_icon_nor marker,
	 * opens the panel and centres on it. Example: with three search results the new item lands at
	 * index 3, which becomes selectedIndex.
	 */
	private void showSelectedPoi(LocationInfo info) {

		if (poiOverlay == null) {
			poiOverlay = new PoiOverlay(this, getResources().getDrawable(
					R.drawable.poi_icon_sel), mapView);
			poiOverlay.setOverlayPriority(10);
			mapView.getOverlays().add(poiOverlay);
		}

		if (selectedItem != null) {
			poiOverlay.removeItem(selectedItem);
		}

		selectedItem = new OverlayItem(info.getPoint(), info.getTitle(),
				info.getAddress());
		selectedItem.setMarker(getResources().getDrawable(
				R.drawable.poi_icon_nor));

		poiOverlay.addItem(selectedItem);

		nameText.setText(selectedItem.getTitle());
		addressText.setText(selectedItem.getSnippet());

		poiLayout.setVisibility(View.VISIBLE);
		if (callback != null)
			callback.onVisibilityChanged(poiLayout.getVisibility());
		bottomLayout.setVisibility(View.GONE);

		mapView.getController().animateTo(selectedItem.getPoint());

		selectedIndex = poiOverlay.getAllItem().size() - 1;
	}

	/**
	 * Adds a fresh location overlay and starts a client whose fixes go to
	 * CustomMapLocationListener; resumeMap calls it only when no client exists.
	 */
	private void startLocation() {

		// 定位图标
		locationOverlay = new MyLocationOverlay(mapView);
		mapView.getOverlays().add(locationOverlay);

		locationOption = new NavinfoLocationClientOption();

		locationOption.setLocMode(NavinfoLocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setCoordinateType(0);
		locationOption.setRequestLevel(0);
		locationOption.setMillis(2000L);

		locationClient = new NavinfoLocationClient(getContext());
		locationClient.setLocOption(locationOption);
		locationClient
				.setNiLocationListener(new CustomMapLocationListener(this));

		locationClient.start();

		locationClient.getLastKnownLocation();

	}

	/**
	 * Nulls locationClient so the next resumeMap builds a new one, and leaves the map detached
	 * until rebindMap.
	 */
	public void resetLocation() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}

		firstFix = true;
		following = false;
		locationButton.setBackgroundResource(R.drawable.location_seletor);

		if (locationOverlay != null) {
			locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		}
		removeLocationOverlay();

		mapContainer.removeAllViews();

	}

	/**
	 * A null list leaves everything as is. Otherwise the old overlay is destroyed, the selection
	 * cleared, each LocationInfo added as an item and copied into pois, and the map centred on the
	 * first; an empty list leaves no overlay and no move.
	 */
	public void showPois(ArrayList pois) {
		if (pois == null) {
			return;
		}

		if (poiOverlay != null) {
			poiOverlay.destroy();
			poiOverlay = null;
		}

		selectedIndex = -1;
		selectedItem = null;

		this.pois = new ArrayList();
		for (int i = 0; i < pois.size(); i++) {
			addRoadPoi((LocationInfo) pois.get(i));
			this.pois.add(pois.get(i));

		}
		focusFirstPoi();
	}

	public void startNavigation(boolean isSimulator, GeoPoint startPoint,
			GeoPoint endPoint, int mode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("emulator", isSimulator);
		bundle.putSerializable("ps", startPoint);
		bundle.putSerializable("pe", endPoint);
		bundle.putInt("navimode", mode);

		intent.putExtras(bundle);

		resetLocation();

		intent.setClass(getContext(), NINavActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * The shared map must be detached first (see isMapAttached), as a view can have only one
	 * parent.
	 */
	public void rebindMap() {
		mapView.regMapViewListener(this);
		mapView.regMapTouchListner(this);
		mapContainer.addView(MapApplication.getCurrentMapView());
	}

	public boolean isMapAttached() {
		return mapContainer.indexOfChild(MapApplication.getCurrentMapView()) != -1;
	}

	/**
	 * The client is stopped but kept, so resumeMap restarts that same client.
	 */
	public void pauseMap() {
		if (locationClient != null) {
			locationClient.stop();
		}

		mapView.onPause();
	}

	/**
	 * With no client, as on the first resume or after resetLocation, listeners are re-registered
	 * and startLocation builds one; a failed restart of a kept client is only logged.
	 */
	public void resumeMap() {
		if (locationClient != null) {
			try {
				locationClient.start();
			} catch (Exception ex) {
				Log.e("", ex.getMessage());
			}

		} else {
			mapView.regMapViewListener(this);
			mapView.regMapTouchListner(this);
			startLocation();
		}

		mapView.onResume();
	}

	/**
	 * Also clears and destroys the shared map and empties MapApplication's slot, so the next
	 * CustomMapView built from an Activity creates a new BaseMapView.
	 */
	public void destroy() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}

		if (locationOverlay != null) {
			locationOverlay.RemoveAll();
			locationOverlay = null;
		}

		if (poiOverlay != null) {
			poiOverlay.removeAll();
			poiOverlay.destroy();
			poiOverlay = null;
		}

		if (MapApplication.getCurrentMapView() != null) {
			MapApplication.getCurrentMapView().clearMap();
			MapApplication.getCurrentMapView().mapView.destroy();
			MapApplication.setCurrentMapView(null);
		}

	}

	/**
	 * Also unregisters this view's map listeners, so taps, drags and long presses stop reaching it
	 * until they are registered again.
	 */
	public void removeLocationOverlay() {
		if (mapView != null) {
			mapView.getOverlays().remove(locationOverlay);

			if (locationOverlay != null) {
				locationOverlay.setVisibility(false);
				locationOverlay.RemoveAll();
				locationOverlay = null;
			}

			mapView.regMapViewListener(null);
			mapView.regMapTouchListner(null);
			mapView.refresh();

		}
	}

	public int getPOILayoutVisibility() {
		return poiLayout.getVisibility();
	}

	/**
	 * pois is filled only by showPois and is empty before it. An empty list does nothing.
	 */
	public void focusFirstPoi() {
		if (pois.size() > 0) {
			mapView.getController().animateTo(
					((LocationInfo) pois.get(0)).getPoint());
			mapView.refresh();
		}
	}

	public void clearPois() {
		if (poiOverlay != null) {
			poiOverlay.removeAll();
			pois.clear();
			mapView.refresh();
		}
	}

	@Override
	public void onTouchEvent() {

	}

	/**
	 * Shows the tapped POI at once with just its name, then asks for its address; setting
	 * lastPoiName first makes the reply fill only the address line.
	 */
	@Override
	public void onClickMapPoi(MapPoi mapPoiInfo) {
		lastPoiName = mapPoiInfo.strText;

		LocationInfo info = new LocationInfo();
		info.setTitle(lastPoiName);
		info.setPoint(mapPoiInfo.geoPt);
		showSelectedPoi(info);

		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mapPoiInfo.geoPt));
	}

	@Override
	public void onMapDoubleClick(GeoPoint geoPoint) {

	}

	/**
	 * Closes the panel and drops the tapped or geocoded item. Before that, a selected
	 * search-result item other than selectedItem gets its poi_icon_sel marker set again.
	 */
	@Override
	public void onMapClick(GeoPoint geoPoint) {
		if (poiLayout.getVisibility() == View.VISIBLE) {
			poiLayout.setVisibility(View.GONE);
			if (callback != null)
				callback.onVisibilityChanged(poiLayout.getVisibility());
			bottomLayout.setVisibility(View.INVISIBLE);

			if (selectedIndex != -1) {
				OverlayItem item = poiOverlay.getItem(selectedIndex);
				if (selectedItem != item) {
					item.setMarker(getResources().getDrawable(
							R.drawable.poi_icon_sel));

					poiOverlay.updateItem(item);
				}

			}

		}
		if (selectedItem!=null)
		{
			poiOverlay.removeItem(selectedItem);
			selectedItem = null;
			selectedIndex = -1;
		}
	}

	@Override
	public void onMapLongClick(GeoPoint geoPoint) {
		// Leaves lastPoiName untouched; each earlier reply has emptied it, which is what lets this
		// reply be read as a long press.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(geoPoint));
	}

	@Override
	public void onMapMoveStart() {
		// Dragging ends follow mode the same way the location button turns it off.
		if (following) {
			following = false;
			locationButton.setBackgroundResource(R.drawable.location_seletor);
			if (locationOverlay != null) {
				locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
			}
		}
	}

	@Override
	public void onMapLoadFinish() {

	}

	@Override
	public void onMapAnimationFinish() {

	}

	@Override
	public void onMapCompass() {

	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {

	}

	@Override
	public void onMapMoveFinish() {

	}

	@Override
	public void onMapAnimationCancel() {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * Only status 0 is handled; any other status just consumes the name. An empty lastPoiName
	 * means a long press: build a POI titled by the result's POI name, or by the address when there
	 * is none. Otherwise only the address line of the tapped POI is updated and the name is
	 * consumed.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result.status == 0) {

			LocationInfo info;

			if (lastPoiName.isEmpty()) {
				info = new LocationInfo();
				if (result.poi != null) {
					info.setTitle(result.poi.name);
					info.setAddress(result.address);
				} else {
					info.setTitle(result.address);
					info.setAddress(result.longdescription);
				}
				// The point comes from the reply, not from the pressed location.
				info.setPoint(result.location);
				showSelectedPoi(info);
			} else {
				addressText.setText(result.address);
				lastPoiName = "";
			}

		} else {
			lastPoiName = "";
		}

	}

	public void setCustomMapViewCallback(OnVisibilityChangeListener l) {
		callback = l;
	}

	/**
	 * callback gets the panel's resulting visibility; only GONE also resets the bottom bar, so
	 * VISIBLE leaves it as it was.
	 */
	public void setPOILayoutVisibility(int visibility) {
		poiLayout.setVisibility(visibility);
		if (callback != null)
			callback.onVisibilityChanged(poiLayout.getVisibility());
		if (visibility == GONE)
			bottomLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns the map to idle when the route planner's search closes: the POI panel is hidden.
	 */
	public void resetView() {
		setPOILayoutVisibility(GONE);
	}

}
