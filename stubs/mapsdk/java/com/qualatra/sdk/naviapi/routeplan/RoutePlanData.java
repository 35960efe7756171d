/* Stand-in for the navigation SDK's planned route summary (distance in m, time in s). */
package com.qualatra.sdk.naviapi.routeplan;

public class RoutePlanData {
	public int commonDistance;
	public int commonTime;
}
