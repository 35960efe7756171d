/* Stand-in for the map SDK's POIKindSearchResult: status 0 and the kinds as POISKind groups. */
package com.qualatra.sdk.mapapi.search.poikind;

import java.util.List;

public class POIKindSearchResult {
	public int status;
	public List skinds;
}
