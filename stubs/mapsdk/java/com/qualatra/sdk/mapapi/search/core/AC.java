/* Stand-in for the map SDK's AC: a field type of ReverseGeoCodeResult that the native search stand-in leaves null. */
package com.qualatra.sdk.mapapi.search.core;

import java.io.Serializable;

public class AC implements Serializable {
}
