/* Stand-in for the map SDK's POI kind listener. */
package com.qualatra.sdk.mapapi.search.poikind;

public interface OnGetPOIKindSearchResultListener {
	void onGetPOIKindSearchResult(POIKindSearchResult result);
}
