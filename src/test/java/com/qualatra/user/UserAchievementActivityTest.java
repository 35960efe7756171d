/*
 * Exercises the paged record list of UserAchievementActivity: the first page of ten records,
 * expanding a rejected record's reason, and moving to the next or previous page. Stopping the list
 * at its last or first position adds a load row as a footer or header, and stopping there again,
 * or tapping that row, fetches the page. The helpers share the list field: open sets it, stopAt
 * scrolls it and fires the idle scroll state, and row and firstName read it back.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.find;
import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.mapui.MainActivity;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAchievementActivityTest {
	/**
	 * Set by open and shared by every helper, so open must run before any of them.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		serve();
		login("tester", "test1234");
	}

	/**
	 * Waits until the list has laid out rows, since the records arrive asynchronously.
	 */
	private void open(Intent intent) throws Exception {
		list = Robolectric.buildActivity(UserAchievementActivity.class, intent).setup().get().findViewById(R.id.ctrl_listview);
		waitFor(() -> list.getChildCount() > 0);
	}

	/** The user scrolls the list to the position and lets it stop there. */
	private void stopAt(int position) {
		// setSelection alone does not report a stop, so the scroll listener is called directly
		// with SCROLL_STATE_IDLE; idling before lets layout apply the selection, and idling after
		// runs any work the stop posted.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches only the child views currently attached, so it finds a record only while that
	 * record is on screen, and returns null otherwise.
	 */
	private View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), name) != null)
				return list.getChildAt(i);
		return null;
	}

	/**
	 * Builds a fresh view for the first position after any headers, so it reads the first record
	 * regardless of scrolling or load rows.
	 */
	private String firstName() {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_name))
				.getText().toString();
	}

	@Test
	public void theMenuButtonListsTheRecordsAndARejectedOneOpensItsReason() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_leftTop).performClick();
		main.findViewById(R.id.btn_user_commit).performClick();
		open(shadowOf(main).getNextStartedActivity());

		// The first page holds ten records.
		assertEquals(10, list.getCount());
		View passed = row("道路采集 虹桥路"), rejected = row("POI采集 徐家汇书店");
		assertNotNull(find(passed, "通过"));
		assertNotNull(find(passed, "12"));
		// Tapping the state area of a passed record leaves its reason hidden.
		passed.findViewById(R.id.layout_taskstate).performClick();
		assertEquals(View.GONE, passed.findViewById(R.id.linear_reason).getVisibility());
		// For a rejected record the same tap reveals its reason text, and a tap on its info area
		// hides it again.
		rejected.findViewById(R.id.layout_taskstate).performClick();
		assertNotNull(find(rejected, "照片模糊，无法辨认招牌"));
		rejected.findViewById(R.id.layout_taskinfo).performClick();
		assertEquals(View.GONE, rejected.findViewById(R.id.linear_reason).getVisibility());
	}

	@Test
	public void stoppingTwiceAtTheBottomLoadsTheNextPage() throws Exception {
		open(null);
		stopAt(0);
		// The first page has no earlier page, so no header load row is added.
		assertEquals("no earlier page on the first", 0, list.getHeaderViewsCount());
		// Stopping on the last record (9) adds a footer at position 10 offering the next page; it
		// does not load yet.
		stopAt(9);
		assertNotNull(find(list.getAdapter().getView(10, null, list), "加载下一页"));
		// The second stop, on the footer itself, loads the next page, whose list count, including
		// load rows, is 3.
		stopAt(10);
		waitFor(() -> list.getCount() == 3);
		assertEquals("POI采集 光启公园", firstName());
	}

	@Test
	public void aTapOnTheLoadMoreRowLoadsTheNextPage() throws Exception {
		open(null);
		stopAt(9);
		find(list.getAdapter().getView(10, null, list), "加载下一页").performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("POI采集 光启公园", firstName());
	}

	@Test
	public void stoppingTwiceAtTheTopOfALaterPageLoadsTheOneBefore() throws Exception {
		// The first record is repeated until there are 20, so both pages are full and the test can
		// move back from the second page.
		JSONArray records = StandInServer.data.getJSONArray("users").getJSONObject(0).getJSONArray("records");
		for (int i = records.length(); i < 20; i++)
			records.put(records.getJSONObject(0));
		open(null);
		stopAt(9);
		stopAt(10);
		// With 20 records the second page is the last, so it has no footer.
		waitFor(() -> list.getFooterViewsCount() == 0 && "POI采集 光启公园".equals(firstName()));
		// At the top of a later page the first stop adds the header row offering the previous
		// page, and the second stop loads it.
		stopAt(0);
		assertNotNull(find(list.getAdapter().getView(0, null, list), "加载上一页"));
		stopAt(0);
		waitFor(() -> list.getHeaderViewsCount() == 0 && "道路采集 虹桥路".equals(firstName()));
	}
}
