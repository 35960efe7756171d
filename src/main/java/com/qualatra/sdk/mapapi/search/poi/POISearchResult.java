/*
 * Public-field, serializable record of one POI search answer that POISearcher hands to its
 * listener; pois is an untyped List.
 */
package com.qualatra.sdk.mapapi.search.poi;

import java.io.Serializable;
import java.util.List;

public class POISearchResult implements Serializable {
	private static final long serialVersionUID = -3678242885178971299L;
	public int status;
	public long time;
	public int total;
	public List pois;
}
