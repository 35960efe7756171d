/* Stand-in for the map SDK's engine manager (no map engine here): init() has nothing to start. */
package com.qualatra.sdk.mapapi;

import android.content.Context;

public class NIMapManager {
	public NIMapManager(Context context) {
	}

	public void init() {
	}
}
