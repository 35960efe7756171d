/*
 * Public-field, serializable record of one forward geocode answer that GeoCoder hands to its
 * listener; objs is a raw, untyped List.
 */
package com.qualatra.sdk.mapapi.search.geocode;

import java.io.Serializable;
import java.util.List;

public class GeoCodeResult implements Serializable {
	private static final long serialVersionUID = 2809937646062241843L;
	public int status;
	public int inputacc;
	public int total;
	public List objs;
}
