/* Stand-in for the navigation SDK's guidance update (distances in m, time in s, cueIcon 0..15 = heading in 16 sectors from north). */
package com.qualatra.sdk.naviapi;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class NaviInfo {
	public int cueIcon;
	public int onceDistance;
	public int surplusTime;
	public int surplusDistance;
	public String routeName;
	public String nextRouteName;
	public String voiceString;
	public GeoPoint geoPt;
}
