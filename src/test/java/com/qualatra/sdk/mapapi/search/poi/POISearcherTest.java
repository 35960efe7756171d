/*
 * Runs the SDK's bound and advanced POI searches and checks the place names each result carries.
 * The instance initializer wires the listener to the results list before any test runs. Each
 * search must deliver exactly one result before it returns. names takes that result out of the
 * list and joins its names with semicolons, leaving the list empty for the next search.
 */
package com.qualatra.sdk.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatra.sdk.mapapi.search.core.POIInfo;
import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;
import com.qualatra.sdk.platform.comapi.basestruct.GeoBounds;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's bound and advanced searches, answered by the native stand-in from its table (pois.txt);
 * under Robolectric, as the app's class loader holds the native library for the whole run. */
@RunWith(RobolectricTestRunner.class)
public class POISearcherTest {
	private final List<POISearchResult> results = new ArrayList<>();
	private final POISearcher searcher = POISearcher.newInstance();

	{
		searcher.setOnGetPOISearchResultListener(results::add);
	}

	private static GeoPoint point(double lat, double lon) {
		// Degrees are scaled by 3,600,000 and rounded: 39.92 gives 143712000 and 116.43 gives
		// 419148000.
		return new GeoPoint((int) Math.round(lat * 3600000), (int) Math.round(lon * 3600000));
	}

	private String names() {
		assertEquals(1, results.size());
		StringBuilder names = new StringBuilder();
		for (Object poi : results.remove(0).pois)
			names.append(((POIInfo) poi).name).append(';');
		return names.toString();
	}

	@Test
	public void aBoundSearchFindsTheKeywordsPlacesInsideTheBoxNearestFirst() {
		// The corners span latitudes 39.90 to 39.92 and longitudes 116.39 to 116.43. Places
		// matching the keyword outside that box are left out.
		GeoBounds box = new GeoBounds(point(39.92, 116.43), point(39.90, 116.39));
		assertTrue(searcher.searchInBound(new POIBoundSearchOption().keyword("酒店").bound(box).pageCapacity(10)
				.pageNum(1).sortType(POISearchSortType.DISTANCE).orderBy(POISearchOrderBy.ASC)));
		// The order follows the searcher's ascending distance sort. The trailing semicolon comes
		// from names.
		assertEquals("长安大酒店;北京站快捷酒店;", names());
	}

	@Test
	public void anAdvancedSearchTakesItsParametersAndPages() {
		POIAdvancedSearchOption option = new POIAdvancedSearchOption().param("city", "上海市").param("kind", "景点")
				.pageCapacity(2).pageNum(1).sortType(POISearchSortType.COMPREHENSIVE).orderBy(POISearchOrderBy.ASC);
		searcher.searchAdvanced(option);
		assertEquals("外滩;东方明珠;", names());
		// pageNum changes the same option object. Page 2 with capacity 2 holds what remains after
		// the first two names, here one.
		searcher.searchAdvanced(option.pageNum(2));
		assertEquals("豫园;", names());
		// only a whole reserved name is refused, not a part of one
		assertEquals(1, new POIAdvancedSearchOption().param("type", "景点").param("sorttype", "1").getParams().length);
	}
}
