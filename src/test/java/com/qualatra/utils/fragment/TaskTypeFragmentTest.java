/*
 * Exercises the task tab of MainActivity, whose TaskTypeFragment lists plugins in list_all_plugins
 * through a PluginAdapter. Tests register installed packages through Robolectric's shadow package
 * manager before the screen is built, then open the tab and wait until three rows are laid out.
 * Each row's button text reflects its install state: 下载, 已安装, 更新 or 敬请期待. Rows lead to a download
 * that ends in an installer intent and to taps that open login or the plugin with the user's
 * extras, and a news pager advances on its own. The controller is kept so a test can destroy the
 * screen and check that its install receivers are gone.
 */
package com.qualatra.utils.fragment;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.find;
import static com.qualatra.test.TestSupport.idleFor;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.UserInfo;
import com.qualatra.mapui.MainActivity;
import com.qualatra.treasuremap.R;
import com.qualatra.user.Login301Activity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskTypeFragmentTest {
	/**
	 * Kept so a test can drive the activity's lifecycle to destroy and then count the receivers
	 * left.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TaskTypeFragment fragment;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		serve();
	}

	/**
	 * Registers a package with only its name and versionCode. It must run before openTab to show
	 * in the first render, or be followed by pluginManager.refresh().
	 */
	private void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Starts the main screen, taps the task tab and waits for the plugin list. */
	private void openTab() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The fragment is looked up before btn_main_caiji is tapped; the first test checks that
		// its view is visible after the tap.
		fragment = (TaskTypeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_task);
		main.findViewById(R.id.btn_main_caiji).performClick();
		list = (ListView) fragment.getView().findViewById(R.id.list_all_plugins);
		// The list fills asynchronously. Waiting for both the PluginAdapter and three child views
		// means the rows are laid out, so getChildAt in button() finds them.
		waitFor(() -> list.getAdapter() instanceof com.qualatra.adapter.PluginAdapter && list.getChildCount() == 3);
	}

	private String button(int row) {
		// Reads the action button of a laid-out row; row indexes count the visible children, which
		// here are all three plugins.
		return ((TextView) list.getChildAt(row).findViewById(R.id.button_plugin_button)).getText().toString();
	}

	@Test
	public void theTabListsTheEnabledPluginsWithTheirButtons() throws Exception {
		install("com.qualatra.plugin.poi", 2);
		openTab();
		assertEquals(View.VISIBLE, fragment.getView().getVisibility());
		// Row 0 is the road plugin (package com.qualatra.plugin.road, as the launch test shows),
		// and with nothing of it installed it offers 下载.
		assertNotNull(find(list.getChildAt(0), "沿路拍摄道路与交通设施"));
		assertEquals("下载", button(0));
		// Row 1 is com.qualatra.plugin.poi, installed at version 2 above, so it reads 已安装; row 2
		// reads 敬请期待 in every test here.
		assertEquals("已安装", button(1));
		assertEquals("敬请期待", button(2));
		assertEquals(3, fragment.pluginManager.getEnabledApps().size());

		install("com.qualatra.plugin.road", 2); // an older version than the server's 3
		// refresh() re-reads the installed packages. The same three rows stay, and only row 0's
		// button turns to 更新.
		fragment.pluginManager.refresh();
		waitFor(() -> list.getChildCount() == 3 && "更新".equals(button(0)));
		assertEquals(3, fragment.pluginManager.getEnabledApps().size());

		// Only the list's current adapter listens for installs, and nothing once the screen is closed.
		assertEquals(1, installReceivers());
		// Destroying through the controller runs the activity's full teardown, after which no
		// InstallReceiver may remain registered.
		controller.destroy();
		assertEquals(0, installReceivers());
	}

	/**
	 * Counts receivers registered on the application whose class's simple name is InstallReceiver,
	 * whichever adapter registered them.
	 */
	private long installReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getSimpleName().equals("InstallReceiver")).count();
	}

	@Test
	public void aDownloadHandsTheServersApkToTheInstaller() throws Exception {
		openTab();
		// Tapping 下载 on the road row downloads the apk, and the installer intent starts
		// asynchronously, hence the wait.
		click(list.getChildAt(0), "下载");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match stubs/server/data/road.apk byte for byte, so
		// a partial or altered download fails here.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/road.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// After the download the button is left showing the progress as 100%.
		assertEquals("100%", button(0));
	}

	@Test
	public void aRowTapOpensTheLoginScreenOrThePlugin() throws Exception {
		install("com.qualatra.plugin.poi", 2);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.qualatra.plugin.poi";
		launcher.activityInfo.name = "com.qualatra.plugin.poi.Main";
		// A launcher activity is registered only for the poi package, so its row has a launch
		// target and the road row does not.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qualatra.plugin.poi"), launcher);
		openTab();
		// With no user logged in, the tap opens Login301Activity instead of the plugin.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(Login301Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Assigning userInfo on the AccountManager instance makes the next tap see a logged-in
		// user.
		AccountManager.getInstance(main).userInfo = new UserInfo(new JSONObject(
				"{userid:1001,sessionid:7,userlevel:1,sex:0,username:tester,mobile:'',address:''}"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent plugin = shadowOf(main).getNextStartedActivity();
		assertEquals("com.qualatra.plugin.poi.Main", plugin.getComponent().getClassName());
		// The plugin receives username, userid and Sessionid (with a capital S) taken from that
		// UserInfo.
		assertEquals("tester", plugin.getStringExtra("username"));
		assertEquals(1001, plugin.getIntExtra("userid", 0));
		assertEquals(7, plugin.getIntExtra("Sessionid", 0));
		// No launch intent: the user's extras go only to the plugin's own package.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// getPackage is checked rather than a component, because no activity was registered for
		// the road package.
		assertEquals("com.qualatra.plugin.road", shadowOf(main).getNextStartedActivity().getPackage());
	}

	@Test
	public void theNewsCarouselShowsTheServersPicturesInTurn() throws Exception {
		openTab();
		// The wait ends only once the carousel has moved to item 1, which gives the timed steps
		// below a known starting page.
		waitFor(() -> fragment.infoPager.getAdapter() != null && fragment.infoPager.getCurrentItem() == 1);
		assertEquals(3, fragment.infoPager.getAdapter().getCount());
		assertEquals(View.VISIBLE, fragment.infoPager.getVisibility());
		// Each 3 s of idle time moves one page: from 1 to 2, then from the last of the three pages
		// back to 0.
		idleFor(3000);
		assertEquals(2, fragment.infoPager.getCurrentItem());
		idleFor(3000);
		assertEquals(0, fragment.infoPager.getCurrentItem());
	}
}
