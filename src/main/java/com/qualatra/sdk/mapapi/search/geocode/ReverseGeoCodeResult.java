/*
 * Public-field, serializable record of one reverse geocode answer that GeoCoder passes to
 * onGetReverseGeoCodeResult. It carries a status code, long and short descriptions, an address
 * string, a point, an int detail field, and nested region, POI, road and land objects.
 */
package com.qualatra.sdk.mapapi.search.geocode;

import com.qualatra.sdk.mapapi.search.core.AC;
import com.qualatra.sdk.mapapi.search.core.AdminRegion;
import com.qualatra.sdk.mapapi.search.core.Land;
import com.qualatra.sdk.mapapi.search.core.POI;
import com.qualatra.sdk.mapapi.search.core.Road;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class ReverseGeoCodeResult implements Serializable {
	private static final long serialVersionUID = -2825958398958203780L;
	public int status;
	public String longdescription;
	public String shortdescription;
	public String address;
	public GeoPoint location;
	public int detail;
	public AdminRegion adminregion;
	public POI poi;
	public Road road;
	public AC ac;
	public Land land;
}
