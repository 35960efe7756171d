/* Stand-in for the navigation SDK's guidance listener: what 1 = guidance update, 6 = destination reached. */
package com.qualatra.sdk.naviapi;

public interface NavigationListener {
	void onNavigationListener(int what, NaviInfo info, int type);
}
