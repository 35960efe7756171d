/* Stand-in for the map SDK's POISKind: a group of POI kinds (POIPKind). */
package com.qualatra.sdk.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class POISKind {
	public List pkinds = new ArrayList();
}
