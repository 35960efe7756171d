/*
 * A FrameLayout wrapping one inflated MapView, kept in MapApplication and shared by CustomMapView,
 * which creates it when none is stored. The two overlay setters take the previous overlay off the
 * map before storing the new reference. clearMap strips every overlay and unregisters both map
 * listeners, so the view carries nothing from one user to the next. Its own map callbacks are all
 * empty.
 */
package com.qualatra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.qualatra.sdk.mapapi.map.GraphicsOverlay;
import com.qualatra.sdk.mapapi.map.MKMapTouchListener;
import com.qualatra.sdk.mapapi.map.MKMapViewListener;
import com.qualatra.sdk.mapapi.map.MapPoi;
import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.mapapi.map.MyLocationOverlay;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;

public class BaseMapView extends FrameLayout implements MKMapTouchListener,MKMapViewListener {
	
	/**
	 * Public because CustomMapView reads it directly to register listeners and drive the map.
	 */
	public MapView mapView = null;
	private MyLocationOverlay locationOverlay = null;
	private GraphicsOverlay graphicsLineOverlay = null;

	public BaseMapView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.basemapview, this);
		mapView = (MapView) findViewById(R.id.mapview);
	}
	
	/**
	 * Inflates nothing, so mapView stays null; the overlay setters check for that case.
	 */
	public BaseMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLocationOverlay(MyLocationOverlay locationOverlay) {
		if(mapView!=null){
			// The new overlay is only stored, not added; the caller adds it to the map itself.
			mapView.getOverlays().remove(this.locationOverlay);
		}	
		this.locationOverlay = locationOverlay;
	}

	public void setGraphicsLineOverlay(GraphicsOverlay graphicsLineOverlay) {
		if(mapView!=null){
			mapView.getOverlays().remove(this.graphicsLineOverlay);
		}
		this.graphicsLineOverlay = graphicsLineOverlay;
	}
	
	public void clearMap(){
		mapView.getOverlays().clear();
		// Runs after clear(), so these removals find nothing and only reset the stored references.
		setLocationOverlay(null);
		setGraphicsLineOverlay(null);
		mapView.regMapViewListener(null);
		mapView.regMapTouchListner(null);
	}

	@Override
	public void onTouchEvent() {
		
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoiInfo) {
		
	}

	@Override
	public void onMapDoubleClick(GeoPoint geoPoint) {
		
	}

	@Override
	public void onMapClick(GeoPoint geoPoint) {
		
	}

	@Override
	public void onMapLongClick(GeoPoint geoPoint) {
		
	}

	@Override
	public void onMapMoveStart() {
		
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

}
