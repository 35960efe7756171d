/* Stand-in for the map SDK's POIPKind: one POI kind name from the native search stand-in's table. */
package com.qualatra.sdk.mapapi.search.core;

public class POIPKind {
	public String name;
}
