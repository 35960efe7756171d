/*
 * Geocodes the same street in two cities through the SDK's GeoCoder and checks what its listener
 * receives: two places, in table order, for the first city and none for the second. The results
 * are read right after the calls with no waiting, so the listener runs before geoCode returns.
 */
package com.qualatra.sdk.mapapi.search.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatra.sdk.mapapi.search.core.POIInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's geocode, answered by the native stand-in from its table (pois.txt);
 * under Robolectric, as the app's class loader holds the native library for the whole run. */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderTest {
	@Test
	public void aGeocodeFindsTheCitysPlacesAtTheAddress() {
		List<GeoCodeResult> results = new ArrayList<>();
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				results.add(result);
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
		// geoCode returns whether the request was accepted. The results reach the list in request
		// order.
		assertTrue(coder.geoCode(new GeoCodeOption().city("北京市").addr("中关村大街")));
		coder.geoCode(new GeoCodeOption().city("上海市").addr("中关村大街"));
		assertEquals(2, results.get(0).total);
		assertEquals("中关村餐厅", ((POIInfo) results.get(0).objs.get(0)).name);
		assertEquals("中关村银行网点", ((POIInfo) results.get(0).objs.get(1)).name);
		// An address with no place in the city still calls the listener, with total 0.
		assertEquals(0, results.get(1).total);
	}
}
