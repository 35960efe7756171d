/* Stand-in for the map SDK's search initialiser: the native search stand-in needs no key or user, so there is nothing to set up. */
package com.qualatra.sdk.mapapi.search;

import android.content.Context;

public class SearchSDKInitializer {
	public static void initialize(Context context) {
	}
}
