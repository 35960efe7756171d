/* Stand-in for the navigation SDK's route planning listener: what 2 = route planned. */
package com.qualatra.sdk.naviapi;

import com.qualatra.sdk.naviapi.routeplan.RoutePlanData;

public interface RoutePlanListener {
	void onRoutePlanListener(int what, RoutePlanData data, int type);
}
