/* Stand-in for the map SDK's MKOfflineMapListener: type 1 = download records changed, state = the city's id. */
package com.qualatra.sdk.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
