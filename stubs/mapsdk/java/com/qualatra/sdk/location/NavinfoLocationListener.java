/* Stand-in for the location SDK's listener: resultCode 0 = a fix. */
package com.qualatra.sdk.location;

public interface NavinfoLocationListener {
	void onLocationChanged(NavinfoLocation location, int resultCode, String info);

	void onStatusUpdate(String provider, int status, String extras);
}
