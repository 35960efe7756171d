/* Stand-in for the map SDK's MKOLUpdateElement: a city's download record (ratio 0..100, size in MB). */
package com.qualatra.sdk.mapapi.map;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1, WAITING = 2, SUSPENDED = 3, FINISHED = 4, eOLDSNetError = 5;
	public int cityID;
	public String cityName;
	public int status;
	public int ratio;
	public int serversize;
	public boolean update;
	public boolean isProvince;
}
