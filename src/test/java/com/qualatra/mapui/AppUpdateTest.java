/*
 * Drives the app-update flow from the start screen and from the settings menu against the server
 * from serve(), whose "app" entry in StandInServer.data sets the offered version, the update state
 * and the APK file. Tests change that entry before starting the activity, find dialogs by a button
 * text and tap through them, ending either at an install intent for the downloaded APK or at the
 * guide view the start screen goes on to.
 */
package com.qualatra.mapui;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.find;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	@Before
	public void setUp() throws Exception {
		serve();
	}

	private static Dialog dialogWith(String text) throws Exception {
		// Waits until the newest dialog is showing and holds a view with this text, since dialogs
		// only appear after the background check answers.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(String text) throws Exception {
		// The click always goes to the latest dialog, so after a failure the retry and later
		// buttons are found on the dialog that replaced the earlier one.
		click(dialogWith(text).getWindow().getDecorView(), text);
	}

	private static StartupActivity startup() {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Gives the start screen 1000 ms of idle time before the caller looks for dialogs.
		idleFor(1000);
		return activity;
	}

	private static void assertInstalls(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The install must be an ACTION_VIEW of the package-archive type pointing at
		// cacupdateapk.apk in AppUtils.appDirectory.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(AppUtils.appDirectory, "cacupdateapk.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// Byte-for-byte equal to the served file, so a truncated or partial download fails here.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/treasuremap-2.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aNewerVersionAtStartupIsDownloadedAndHandedToTheInstaller() throws Exception {
		StartupActivity activity = startup();
		Dialog offer = dialogWith("立即更新");
		// The message puts the server's version, 2, on its own line between the two fixed lines.
		assertEquals("发现新版本：\n2\n是否立即更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		assertNotNull(find(offer.getWindow().getDecorView(), "以后再说"));
		tap("立即更新");
		assertInstalls(activity);
	}

	@Test
	public void theMenuCheckOffersTheUpdateAndDownloadsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting_version).performClick();
		assertTrue(main.checkUpdateDialog.isShowing());
		tap("立即更新");
		assertInstalls(main);
		// Once the install has started, both the offer and the progress dialog must be closed.
		assertFalse(main.checkUpdateDialog.isShowing());
		assertFalse(main.updateProgressDialog.isShowing());
	}

	@Test
	public void theLatestVersionIsAnsweredSoFromTheMenu() throws Exception {
		// With the served version set to 1, the menu check must end in the up-to-date toast and
		// leave the update dialog closed.
		StandInServer.data.getJSONObject("app").put("version", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting_version).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.checkUpdateDialog.isShowing());
	}

	@Test
	public void exitOnAForcedUpdateFinishesTheStartScreen() throws Exception {
		// With update state 2 the offer carries an exit button, and tapping it must finish the
		// start screen.
		StandInServer.data.getJSONObject("app").put("updatestate", 2);
		StartupActivity activity = startup();
		tap("退出");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedDownloadOffersRetryAndNextTimeGoesOn() throws Exception {
		// Pointing the APK at a file the server lacks makes every download attempt fail.
		StandInServer.data.getJSONObject("app").put("apk", "gone.apk");
		StartupActivity activity = startup();
		tap("立即更新");
		tap("重新下载");
		tap("以后再说"); // the second failure's dialog
		// Declining after the second failure must still let the start go on to the guide pager.
		assertNotNull(activity.findViewById(R.id.vp_guide_content));
	}

	@Test
	public void anUnreachableServerDoesNotStopTheStart() throws Exception {
		// With the server stopped the version check cannot be answered, yet the guide must still
		// appear.
		StandInServer.stop();
		StartupActivity activity = startup();
		waitFor(() -> activity.findViewById(R.id.vp_guide_content) != null);
	}
}
