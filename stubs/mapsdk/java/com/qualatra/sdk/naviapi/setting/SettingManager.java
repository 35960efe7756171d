/* Stand-in for the navigation SDK's settings: plan type and mode constants (the stand-in plans every type alike). */
package com.qualatra.sdk.naviapi.setting;

public class SettingManager {
	public static final int NAVIPLANTYPE_FASTESTTIME = 0, NAVIPLANTYPE_HIGHPRIORITY = 1,
			NAVIPLANTYPE_SHORTESTDISTANCE = 2, NAVIPLANTYPE_STATEROADPRIORITY = 3, NAVIPLANMODE_DRIVE = 0;
	private static final SettingManager instance = new SettingManager();

	public static SettingManager getInstance() {
		return instance;
	}

	public void setRoutePlanParam(int planType, boolean avoidToll, int planMode) {
	}
}
