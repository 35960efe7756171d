/*
 * Drives DownloadMapActivity, reached from MainActivity's map-data button, through its city
 * catalogue panel and its download manager panel, with the MKOfflineMap records as the shared
 * state that downloads create and tearDown clears. Storage is faked through ShadowStatFs to reach
 * the free-space limit, the network type through the connectivity shadow and a broadcast, and
 * DownloadMapService is bound by hand to check what happens after the screen is left. Status texts
 * are read from freshly built adapter rows, and waitFor repeats that until the download reports
 * reach the expected state.
 */
package com.qualatra.mapui;

import static com.qualatra.sdk.mapapi.map.MKOLUpdateElement.DOWNLOADING;
import static com.qualatra.sdk.mapapi.map.MKOLUpdateElement.SUSPENDED;
import static com.qualatra.sdk.mapapi.map.MKOLUpdateElement.WAITING;
import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.sdk.mapapi.map.MKOLSearchRecord;
import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;
import com.qualatra.sdk.mapapi.map.MKOfflineMap;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadMapActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<DownloadMapActivity> controller;
	private DownloadMapActivity activity;

	@Before
	public void setUp() throws Exception {
		serve();
	}

	@After
	public void tearDown() { // the stand-in's records outlive the test
		// init(null) comes first, so the records left by the test are loaded before they are
		// listed and removed.
		new MKOfflineMap(null).init(null);
		for (MKOLUpdateElement e : records()) {
			new MKOfflineMap(null).remove(e.cityID, e.isProvince);
		}
	}

	private static ArrayList<MKOLUpdateElement> records() {
		ArrayList<MKOLUpdateElement> all = new MKOfflineMap(null).getAllUpdateInfo();
		// A null list means no records; it becomes an empty list so callers can iterate and call
		// isEmpty.
		return all == null ? new ArrayList<MKOLUpdateElement>() : all;
	}

	/** Opens the screen from the user centre's button, with so many free 4 KB blocks out of 1000000. */
	private void open(int freeBlocks) {
		// 500000 free blocks of 4096 bytes is 2048000000 bytes, shown as 1.91GB of 3.81GB; 20000
		// blocks is 81920000 bytes, about 78 MB, below the 100 MB limit.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, freeBlocks, freeBlocks);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting_mapdata).performClick();
		// The screen is built from the intent the button started, so it gets the same extras as in
		// the app.
		controller = Robolectric.buildActivity(DownloadMapActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
	}

	private View cityRow(String name) {
		// The loop has no bound: the name must be in allCities, or get runs past its end.
		for (int i = 0;; i++) {
			if (name.equals(((MKOLSearchRecord) activity.allCities.get(i)).cityName)) {
				return activity.cityAdapter.getView(i, null, null);
			}
		}
	}

	/** The manager's first row, with its buttons shown as a row tap shows them. */
	private View managerRow() {
		ListView list = (ListView) activity.managerPanel.findViewById(R.id.downloadlistview);
		// A new row for position 0 on every call, so its texts reflect the latest record state.
		View row = activity.downloadAdapter.getView(0, null, list);
		if (row.findViewById(R.id.down_loacl_button).getVisibility() != View.VISIBLE) {
			list.performItemClick(row, 0, 0);
		}
		return row;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void download(String city) {
		activity.findViewById(R.id.btn_citylist).performClick();
		cityRow(city).findViewById(R.id.citylistitem_button).performClick();
	}

	private void waitForState(String state) throws InterruptedException {
		activity.findViewById(R.id.btn_downloadlist).performClick();
		// The manager row is rebuilt on each check, since a row built once keeps the texts it was
		// made with.
		waitFor(() -> state.equals(text(managerRow(), R.id.downstatus)));
	}

	@Test
	public void withNoRecordsTheCatalogueIsListedAndProvincesExpand() {
		open(500000);
		assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
		activity.findViewById(R.id.btn_citylist).performClick();
		assertEquals(View.VISIBLE, activity.cityPanel.getVisibility());
		assertEquals(6, activity.cityAdapter.getCount());
		assertEquals("96M", text(cityRow("北京市"), R.id.mapsize));
		ListView list = (ListView) activity.cityPanel.findViewById(R.id.listViewcity);
		// Guangdong sits at position 3; clicking it inserts its three cities at positions 4 to 6,
		// so 6 rows become 9, and a second click folds them back.
		list.performItemClick(cityRow("广东省"), 3, 3);
		assertEquals(9, activity.cityAdapter.getCount());
		assertEquals("深圳市", ((MKOLSearchRecord) activity.allCities.get(5)).cityName);
		list.performItemClick(cityRow("广东省"), 3, 3);
		assertEquals(6, activity.cityAdapter.getCount());
		assertEquals("剩余空间:1.91GB/总空间:3.81GB", text(activity.cityPanel, R.id.buttom_sdtext));
	}

	@Test
	public void aCityDownloadReachesFinishedThroughTheReportsAndDeleteRemovesIt() throws Exception {
		open(500000);
		download("北京市");
		assertEquals("已加入下载列表:北京市", ShadowToast.getTextOfLatestToast());
		// Once a city is queued its catalogue button is disabled.
		assertFalse(cityRow("北京市").findViewById(R.id.citylistitem_button).isEnabled());
		waitForState("下载完成");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a comma before the decimals
		try {
			records().get(0).ratio = 10;
			// Under a German default locale the size still shows a decimal point, so this text
			// does not follow the default locale.
			assertEquals("(86.4M)", text(managerRow(), R.id.downsize));
		} finally {
			Locale.setDefault(locale);
			// Ratio is set back to 100 so the rest of the test sees a finished record again.
			records().get(0).ratio = 100;
		}
		activity.findViewById(R.id.btn_citylist).performClick();
		assertEquals("(下载完成)", text(cityRow("北京市"), R.id.mapstatus));

		activity.findViewById(R.id.btn_downloadlist).performClick();
		click(managerRow(), "删除");
		// Deleting the only record empties the list and sends the view back from the manager panel
		// to the download panel.
		assertTrue(records().isEmpty());
		assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
		assertEquals(View.GONE, activity.managerPanel.getVisibility());
	}

	@Test
	public void pauseResumesAndUpdateDownloadsAgain() throws Exception {
		open(500000);
		download("上海市");
		activity.findViewById(R.id.btn_downloadlist).performClick();
		click(managerRow(), "暂停");
		waitForState("暂停中");
		click(managerRow(), "下载");
		waitForState("下载完成");
		// Marks the finished record as having an update, and refreshUpdateInfo lets the row offer
		// the update button.
		records().get(0).update = true;
		activity.refreshUpdateInfo();
		click(managerRow(), "更新");
		// The update tap clears the flag at once, before the new download has finished.
		assertFalse("the update is fetched", records().get(0).update);
		waitForState("下载完成");
	}

	@Test
	public void underOneHundredMbNothingIsQueued() {
		open(20000);
		assertEquals("磁盘空间不足100MB！", ShadowToast.getTextOfLatestToast());
		download("北京市");
		// Both the check at opening and the queue attempt warn, with slightly different texts, and
		// no record is made.
		assertEquals("磁盘空间不足100M！", ShadowToast.getTextOfLatestToast());
		assertTrue(records().isEmpty());
	}

	private void network(int type) {
		// Reports a connected network of the given type, then the connectivity broadcast and an
		// idle let the receivers see it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean none(Integer... states) {
		// True when no record has any of the given statuses.
		return records().stream().noneMatch(e -> Arrays.asList(states).contains(e.status));
	}

	@Test
	public void leftBehindTheServicePausesDownloadsOffWifiAndResumesTheCurrentCityOnWifi() throws Exception {
		open(500000);
		DownloadMapService service = Robolectric.buildService(DownloadMapService.class).create().get();
		// Any bind for DownloadMapService gets this instance's own binder, so the screen talks to
		// the service the test holds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadMapService.class), service.onBind(null));
		download("北京市");
		waitForState("下载完成");
		download("上海市");
		download("天津市");
		// A pause and resume before leaving must not bind twice or register the receiver twice,
		// which the counts below would show.
		controller.pause().resume(); // an earlier trip away from the screen
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// the screen bound the service once and let it go, and its receiver is gone
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof DownloadMapActivityNetworkChangeReceiver));
		// The screen also started the service, so the service, not the screen, goes on handling
		// the downloads afterwards.
		assertEquals(DownloadMapService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		waitFor(() -> !service.updateElements.isEmpty()); // the service has heard from the downloads
		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data no record may be running or waiting, and at least one must be suspended.
		assertTrue(none(DOWNLOADING, WAITING));
		assertFalse(none(SUSPENDED));
		network(ConnectivityManager.TYPE_WIFI);
		// the current city resumes, and when it is done the queue goes on
		waitFor(() -> none(DOWNLOADING, WAITING, SUSPENDED));
	}
}
