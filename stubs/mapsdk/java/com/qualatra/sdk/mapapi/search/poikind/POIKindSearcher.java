/* Stand-in for the map SDK's POIKindSearcher: the kinds of the native search stand-in's POI table, answered on the calling thread. */
package com.qualatra.sdk.mapapi.search.poikind;

import com.qualatra.sdk.mapapi.search.core.POIPKind;
import com.qualatra.sdk.mapapi.search.core.POISKind;

import java.util.ArrayList;

public class POIKindSearcher {
	private OnGetPOIKindSearchResultListener listener;

	private native String[] kindsFromJNI();

	public static POIKindSearcher newInstance() {
		return new POIKindSearcher();
	}

	public void setOnGetPOIKindSearchResultListener(OnGetPOIKindSearchResultListener listener) {
		this.listener = listener;
	}

	/** Status 1 when the table cannot be read. */
	public void search() {
		String[] kinds = kindsFromJNI();
		POIKindSearchResult result = new POIKindSearchResult();
		result.status = kinds == null ? 1 : 0;
		result.skinds = new ArrayList();
		if (kinds != null) {
			POISKind group = new POISKind();
			for (String k : kinds) {
				POIPKind kind = new POIPKind();
				kind.name = k;
				group.pkinds.add(kind);
			}
			result.skinds.add(group);
		}
		if (listener != null)
			listener.onGetPOIKindSearchResult(result);
	}

	static {
		System.loadLibrary("navinfoMapSDK");
	}
}
