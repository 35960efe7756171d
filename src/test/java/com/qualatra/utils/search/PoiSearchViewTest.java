/*
 * Covers the map's place search in MainActivity: the layout_search panel opened from tv_search,
 * the searches it runs, and the markers and result list it leaves on the shared map. Every test
 * starts at a fixed position set through treasuremap.location, with NaviCache.destinations
 * emptied, because that static list keeps typed keywords as search history. Results are checked
 * with markers(), which reads titles from the ItemizedOverlays on MapApplication's current map
 * view; SearchResultListViewTest reuses it. Searches come from typed keywords, kind buttons, the
 * 更多> list or history rows.
 */
package com.qualatra.utils.search;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.find;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.common.NaviCache;
import com.qualatra.mapui.MainActivity;
import com.qualatra.mapui.MapApplication;
import com.qualatra.sdk.mapapi.map.ItemizedOverlay;
import com.qualatra.sdk.mapapi.map.OverlayItem;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchViewTest {
	private MainActivity activity;
	private View panel;

	@Before
	public void setUp() throws Exception {
		serve();
		// destinations is static, so without this, keywords from an earlier test would show up as
		// history rows.
		NaviCache.destinations.clear();
		System.setProperty("treasuremap.location", "39.9087,116.3975"); // 天安门
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two seconds of idle time let the screen settle at the given position before the panel is
		// used.
		idleFor(2000);
		panel = activity.findViewById(R.id.layout_search);
	}

	/** Opens the search panel from the title bar and types the keyword. */
	private void type(String keyword) {
		// The panel is opened again on every call because a finished search hides it.
		activity.findViewById(R.id.tv_search).performClick();
		((EditText) panel.findViewById(R.id.edt_search)).setText(keyword);
	}

	/** The titles of the markers on the map. */
	static List<String> markers() {
		List<String> titles = new ArrayList<>();
		// Only ItemizedOverlay instances are read; titles come in overlay order and then item
		// order, which the assertions compare against the expected ranking.
		for (Object o : MapApplication.getCurrentMapView().mapView.getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				for (OverlayItem item : ((ItemizedOverlay) o).getAllItem()) {
					titles.add(item.getTitle());
				}
			}
		}
		return titles;
	}

	@Test
	public void aKeywordSearchShowsTheMatchingPlacesAsMarkersAndRowsWithDistances() {
		type("酒店");
		click(panel, "搜索");
		// Names holding the keyword, then its kind, nearest first; Shanghai's 外滩大酒店 is beyond 200 km.
		assertEquals(List.of("长安大酒店", "北京站快捷酒店", "国贸大酒店", "中关村宾馆"), markers());
		// Rounding with a tolerance of 1 absorbs the truncation of the scaled latitude.
		assertEquals(Math.round(39.9080 * 3.6e6), // the first one is focused
				MapApplication.getCurrentMapView().mapView.getMapCenter().getLatitudeE6(), 1);
		// The title bar shows the keyword as 搜索的 “酒店”, and the panel closes.
		assertEquals("搜索的 “酒店”", ((TextView) activity.findViewById(R.id.tv_search)).getText().toString());
		assertEquals(View.GONE, panel.getVisibility());

		// btn_rightTop switches to a paged list of the same results, titled 第1页.
		activity.findViewById(R.id.btn_rightTop).performClick();
		View results = activity.findViewById(R.id.layout_searchResult);
		assertEquals("第1页", ((TextView) results.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.ctrl_listview);
		// Distances under a kilometre are shown in 米 and longer ones in 公里 with one decimal place.
		String[] distances = { "645米", "2.6公里", "5.4公里", "10.4公里" };
		assertEquals(4, list.getCount());
		for (int i = 0; i < 4; i++) {
			// Rows are built straight from the adapter, so all four are checked without layout;
			// each name must match the marker at the same index.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(markers().get(i), ((TextView) row.findViewById(R.id.item_name)).getText().toString());
			assertEquals(distances[i], ((TextView) row.findViewById(R.id.item_distance)).getText().toString());
		}
	}

	@Test
	public void anUnknownKeywordSaysNothingWasFoundAfterOneCityRetry() {
		type("");
		click(panel, "搜索");
		// An empty keyword shows no progress dialog, so no search starts.
		assertFalse("an empty keyword does nothing", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		type("寻宝");
		click(panel, "搜索");
		// SearchConfig.isOnline is read as the sign that the city-wide retry ran.
		assertTrue("the retry searched the city", SearchConfig.isOnline);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("未找到相关项.", ShadowToast.getTextOfLatestToast());
		// The failed search leaves no markers on the map.
		assertTrue(markers().isEmpty());

		type("外滩"); // only in Shanghai: the city retry finds it
		click(panel, "搜索");
		assertEquals(List.of("外滩大酒店", "外滩"), markers());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the search stops with the 当前网络不可用. toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		type("天安");
		click(panel, "搜索");
		assertEquals("当前网络不可用.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTypesAndAKindFromMoreSearchByThatKind() {
		type("");
		click(panel, "加油站");
		// A kind button searches by that kind, and its three stations become the markers in this
		// order.
		assertEquals(List.of("西二环加油站", "东直门加油站", "三元桥加油站"), markers());

		MapApplication.poiNames = new ArrayList(); // not fetched yet: the panel asks for the kinds itself
		type("");
		click(panel, "更多>");
		ListView kinds = (ListView) panel.findViewById(R.id.listView_more);
		assertEquals(View.VISIBLE, kinds.getVisibility());
		// The kind's index in poiNames is used as the row position, so the list's rows must follow
		// poiNames order.
		int index = MapApplication.poiNames.indexOf("景点");
		kinds.performItemClick(null, index, index);
		// The kind's places within 50 km, nearest first.
		assertEquals(List.of("天安门", "故宫博物院", "北海公园", "天坛公园", "国家体育场", "颐和园"), markers());

		type("");
		// <收起 folds the kinds list away and brings back the 更多> button.
		click(panel, "<收起");
		assertEquals(View.GONE, kinds.getVisibility());
		assertNotNull(find(panel, "更多>"));
	}

	@Test
	public void aTypedKeywordJoinsTheHistoryWhoseRowsSearchAgainUntilCleared() {
		type("天安");
		((EditText) panel.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search key runs the search and records the keyword in the history.
		assertEquals(List.of("天安门", "天安门东停车场"), markers());

		type("");
		ListView history = (ListView) panel.findViewById(R.id.listView_history);
		// The typed keyword is the newest history row, at index 0.
		assertEquals("天安", history.getAdapter().getItem(0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // closes the panel
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // clears the markers
		assertTrue(markers().isEmpty());
		type("");
		// A history row reruns its keyword and gives the same markers as the typed search.
		history.performItemClick(null, 0, 0);
		assertEquals(List.of("天安门", "天安门东停车场"), markers());

		type("");
		click(panel, "清空历史记录");
		// Clearing empties the static list and hides layout_history; 返回 then closes the panel.
		assertTrue(NaviCache.destinations.isEmpty());
		assertEquals(View.GONE, panel.findViewById(R.id.layout_history).getVisibility());
		click(panel, "返回");
		assertEquals(View.GONE, panel.getVisibility());
	}
}
