/*
 * Wraps one native geocoder handle. newInstance runs the private constructor, which gets an int
 * handle from the native library, and every request passes that handle back. geoCode and
 * reverseGeoCode return only the native call's boolean. Results come through the two private
 * callbacks, which forward them to the single listener if one is set. destroy releases the handle,
 * so requests belong before it, and the static block loads the library when the class is
 * initialized.
 */
package com.qualatra.sdk.mapapi.search.geocode;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private int mGeoCoderObj;

	private GeoCoder() {
		mGeoCoderObj = geoCoderCreate();
	}

	private native boolean geoCodeFromJNI(int geoCoderObj, String city,
			String address);

	private native int geoCoderCreate();

	private native void geoCoderDestroy(int geoCoderObj);

	/**
	 * With no listener registered, the result is dropped.
	 */
	private void getGeoCodeResultCallback(GeoCodeResult geoCodeResult) {
		if (listener != null) {
			listener.onGetGeoCodeResult(geoCodeResult);
		}
	}

	private void getReverseGeoCodeResultCallback(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		if (listener != null) {
			listener.onGetReverseGeoCodeResult(reverseGeoCodeResult);
		}
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	private native boolean reverseGeoCodeFromJNI(int geoCoderObj,
			double latitude, double longitude);

	public void destroy() {
		geoCoderDestroy(mGeoCoderObj);
	}

	public boolean geoCode(GeoCodeOption option) {
		// The native call takes city before address.
		return geoCodeFromJNI(mGeoCoderObj, option.getCity(), option.getAddr());
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		// Each coordinate is the raw getLatitudeE6 or getLongitudeE6 int divided by 3600000.0, so
		// 7200000 is passed as 2.0. The option's location must be set, or this throws
		// NullPointerException.
		return reverseGeoCodeFromJNI(mGeoCoderObj, option.getLocation()
				.getLatitudeE6() / 3600000.0, option.getLocation()
				.getLongitudeE6() / 3600000.0);
	}

	public void setOnGetGeoCodeResultListener(
			OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	static {
		System.loadLibrary("navinfoMapSDK");
	}
}
