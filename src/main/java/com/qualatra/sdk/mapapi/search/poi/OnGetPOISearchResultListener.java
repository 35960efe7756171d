/*
 * Single callback through which POISearcher delivers each POI search result to the caller.
 */
package com.qualatra.sdk.mapapi.search.poi;

public abstract interface OnGetPOISearchResultListener {
	public abstract void onGetPOISearchResult(POISearchResult result);
}
