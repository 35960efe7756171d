/*
 * Callback pair that GeoCoder invokes to deliver forward and reverse geocode results to the
 * caller.
 */
package com.qualatra.sdk.mapapi.search.geocode;

public abstract interface OnGetGeoCoderResultListener {
	public abstract void onGetGeoCodeResult(GeoCodeResult result);

	public abstract void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
