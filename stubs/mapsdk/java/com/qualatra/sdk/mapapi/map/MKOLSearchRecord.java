/* Stand-in for the map SDK's MKOLSearchRecord: a catalogue entry (cityType 1 = province with childCities, 2 = city; size in MB). */
package com.qualatra.sdk.mapapi.map;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int cityType;
	public int serversize;
	public ArrayList<MKOLSearchRecord> childCities;
}
