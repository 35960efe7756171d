/*
 * Tests SearchResultListView, the paged list shown in layout_searchResult after a map search.
 * searchAndList runs a keyword search from the panel at a fixed position and then switches to the
 * list. Paging works by stopping the list on its last or first row and reporting the idle scroll
 * state to the view, which shows a 加载下一页 or 加载上一页 row; stopping on that row loads the page.
 * getData holds the current page's LocationInfo rows, and a row's parts move the map, show toasts
 * or start NINavActivity.
 */
package com.qualatra.utils.search;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.find;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.utils.search.PoiSearchViewTest.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.mapui.MainActivity;
import com.qualatra.mapui.MapApplication;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.nav.NINavActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultListViewTest {
	private MainActivity activity;
	private SearchResultListView view;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		serve();
		System.setProperty("treasuremap.location", "39.9087,116.3975"); // 天安门
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(2000);
		// The paged view is the first child of layout_searchResult.
		view = (SearchResultListView) ((android.view.ViewGroup) activity.findViewById(R.id.layout_searchResult)).getChildAt(0);
	}

	private void searchAndList(String keyword) {
		activity.findViewById(R.id.tv_search).performClick();
		View panel = activity.findViewById(R.id.layout_search);
		((EditText) panel.findViewById(R.id.edt_search)).setText(keyword);
		click(panel, "搜索");
		activity.findViewById(R.id.btn_rightTop).performClick();
		list = (ListView) view.findViewById(R.id.ctrl_listview);
		// A short idle lets the list lay out its rows, so that getChildAt and find can see them.
		idleFor(100);
	}

	/** The user scrolls to a row and the list comes to rest there. */
	private void stopAt(int position) {
		list.setSelection(position);
		idleFor(100);
		// The idle scroll state is reported to the view directly after the selection, and this
		// call is what the paging reacts to.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleFor(100);
	}

	private View showing(int position, String text) {
		list.setSelection(position);
		idleFor(100);
		return find(list, text);
	}

	private List<String> rows() {
		List<String> names = new ArrayList<>();
		for (Object o : view.getData()) {
			names.add(((com.qualatra.cac.model.LocationInfo) o).getTitle());
		}
		return names;
	}

	@Test
	public void theNextPageContinuesTheSameSearch() {
		searchAndList("区"); // every address in Beijing: 27 places within 200 km
		List<String> first = rows();
		// A page holds 10 rows, so the 27 places split into pages of 10, 10 and 7.
		assertEquals(10, first.size());

		// The first stop on the last row, 9, adds a loader row at 10, and stopping on that row
		// loads page 2.
		stopAt(9);
		assertNotNull(showing(10, "加载下一页"));
		stopAt(10);
		assertEquals("第2页", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
		List<String> second = rows();
		assertEquals(10, second.size());
		// removeAll returning false means the two pages share no name.
		assertFalse(second.removeAll(first));

		// The same two steps at the top reload page 1, which must equal the first page.
		stopAt(0);
		assertNotNull(showing(0, "加载上一页"));
		stopAt(0);
		assertEquals(first, rows());
		// 地图 hides the list, and the map shows the current page's places as markers.
		click(view, "地图");
		assertEquals(View.GONE, activity.findViewById(R.id.layout_searchResult).getVisibility());
		assertEquals(first, markers());

		// The same view as a layout declares it.
		SearchResultListView declared = new SearchResultListView(activity, Robolectric.buildAttributeSet().build());
		// A view built from an attribute set and given results titles itself 第1页 as well.
		declared.setResults(view.getData());
		assertEquals("第1页", ((TextView) declared.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aRowsPartsAnimateTheMapSayTheirWordsAndNavigate() {
		searchAndList("酒店");
		View row = list.getChildAt(1); // 北京站快捷酒店
		// Tapping layout_info centres the map on the row's place, around latitude 39.9030.
		row.findViewById(R.id.layout_info).performClick();
		GeoPoint place = MapApplication.getCurrentMapView().mapView.getMapCenter();
		assertEquals(Math.round(39.9030 * 3.6e6), place.getLatitudeE6(), 1);

		// 周边 and 收藏 only show toasts.
		click(row, "周边");
		assertEquals("搜索周边任务点", ShadowToast.getTextOfLatestToast());
		click(row, "收藏");
		assertEquals("添加到常用列表", ShadowToast.getTextOfLatestToast());
		click(row, "导航");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NINavActivity.class.getName(), intent.getComponent().getClassName());
		// Navigation from a result is real guidance, with emulator false and navimode 0, from the
		// current position to the place the map is centred on.
		assertEquals(false, intent.getBooleanExtra("emulator", true));
		assertEquals(0, intent.getIntExtra("navimode", -1));
		assertEquals(Math.round(39.9087 * 3.6e6), ((GeoPoint) intent.getSerializableExtra("ps")).getLatitudeE6(), 1);
		assertEquals(place.getLongitudeE6(), ((GeoPoint) intent.getSerializableExtra("pe")).getLongitudeE6());
	}
}
