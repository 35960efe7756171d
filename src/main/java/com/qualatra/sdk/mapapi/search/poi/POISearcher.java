/*
 * Wraps one native POI searcher handle and offers four searches: by free-form parameters, inside a
 * rectangle, within a city and near a point. newInstance runs the private constructor, which
 * obtains the int handle. Each search unpacks its option object into plain arguments, passes them
 * with the handle, and returns the native call's boolean. Results come back through the private
 * callback to the single listener, if set. destroy releases the handle, so searches belong before
 * it.
 */
package com.qualatra.sdk.mapapi.search.poi;

public class POISearcher {
	private int mPOISearcherObj;
	private OnGetPOISearchResultListener listener;

	private POISearcher() {
		mPOISearcherObj = poiSearcherCreate();
	}

	private native boolean searchAdvancedFromJNI(int poiSearcherObj,
			POISearchParam[] params, int pageCapacity, int pageNum,
			int sortType, int orderBy);

	private native boolean searchInBoundFromJNI(int poiSearcherObj,
			String keyword, double northeast_latitude,
			double northeast_longitude, double southwest_latitude,
			double southwest_longitude, int pageCapacity, int pageNum,
			int sortType, int orderBy);

	private native boolean searchInCityFromJNI(int poiSearcherObj,
			String keyword, String city, int pageCapacity, int pageNum,
			int sortType, int orderBy);

	private native boolean searchNearbyFromJNI(int poiSearcherObj,
			String keyword, double latitude, double longitude, int radius,
			int pageCapacity, int pageNum, int sortType, int orderBy);

	private native int poiSearcherCreate();

	private native void poiSearcherDestroy(int poiSearcherObj);

	/**
	 * With no listener registered, the result is dropped.
	 */
	private void getPOISearchResultCallback(POISearchResult result) {
		if (this.listener != null)
			this.listener.onGetPOISearchResult(result);
	}

	public static POISearcher newInstance() {
		return new POISearcher();
	}

	public void destroy() {
		poiSearcherDestroy(mPOISearcherObj);
	}

	public boolean searchAdvanced(POIAdvancedSearchOption option) {
		// sortType and orderBy go out as their toValue ints, so both must be set on the option.
		// The parameters go out as a fresh array from getParams.
		return searchAdvancedFromJNI(mPOISearcherObj, option.getParams(),
				option.getPageCapacity(), option.getPageNum(),
				option.getSortType().toValue(), option.getOrderBy()
						.toValue());
	}

	public boolean searchInBound(POIBoundSearchOption option) {
		// Each corner coordinate is the raw E6 getter value divided by 3600000.0, so 1800000
		// becomes 0.5. The native argument order is northeast latitude, northeast longitude,
		// southwest latitude, then southwest longitude.
		return searchInBoundFromJNI(mPOISearcherObj,
				option.getKeyword(), option.getBound().northeast
						.getLatitudeE6() / 3600000.0,
				option.getBound().northeast.getLongitudeE6() / 3600000.0,
				option.getBound().southwest.getLatitudeE6() / 3600000.0,
				option.getBound().southwest.getLongitudeE6() / 3600000.0,
				option.getPageCapacity(), option.getPageNum(),
				option.getSortType().toValue(), option.getOrderBy()
						.toValue());
	}

	public boolean searchInCity(POICitySearchOption option) {
		// The keyword comes before the city in the native argument list.
		return searchInCityFromJNI(mPOISearcherObj, option.getKeyword(),
				option.getCity(), option.getPageCapacity(),
				option.getPageNum(), option.getSortType()
						.toValue(), option.getOrderBy().toValue());
	}

	public boolean searchNearby(POINearbySearchOption option) {
		// The location goes out as latitude then longitude, each divided by 3600000.0 as in
		// searchInBound, followed by the radius unchanged.
		return searchNearbyFromJNI(
				mPOISearcherObj,
				option.getKeyword(),
				option.getLocation().getLatitudeE6() / 3600000.0,
				option.getLocation().getLongitudeE6() / 3600000.0,
				option.getRadius(), option.getPageCapacity(),
				option.getPageNum(),
				option.getSortType().toValue(), option.getOrderBy()
						.toValue());
	}

	public void setOnGetPOISearchResultListener(
			OnGetPOISearchResultListener listener) {
		this.listener = listener;
	}

	static {
		// Same library as GeoCoder. Either class can be used first, since each loads the library
		// when it is initialized.
		System.loadLibrary("navinfoMapSDK");
	}
}
