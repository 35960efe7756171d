/*
 * Exercises PluginAdapter's list rows against two plugin entries, "road" and "poi", whose APK and
 * icon URLs point at the files path of the server that serve() brings up. Each test builds rows
 * with getView, then drives them by a click, a package broadcast or the network state, and checks
 * what the row, the started activity or the toast shows. Row reuse matters throughout: a recycled
 * row view must act for the position it was last bound to.
 */
package com.qualatra.adapter;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.qualatra.cac.plugin.PluginApp;
import com.qualatra.treasuremap.R;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PluginAdapter adapter;

	@Before
	public void setUp() throws Exception {
		serve();
		// The host comes from the treasuremap.server system property, so serve() must run before
		// this line.
		String files = "http://" + System.getProperty("treasuremap.server") + "/files/";
		ArrayList<PluginApp> plugins = new ArrayList<PluginApp>();
		for (String name : new String[] { "road", "poi" }) {
			PluginApp plugin = new PluginApp(name, "com.qualatra.plugin." + name);
			plugin.setDescription("");
			plugin.setApkUrl(files + name + ".apk");
			plugin.setIconUrl(files + name + ".png");
			plugins.add(plugin);
		}
		adapter = new PluginAdapter(app, plugins);
	}

	@Test
	public void aReusedRowsButtonDownloadsThePluginTheRowShows() throws Exception {
		// Row 0 is built first and later handed back as convertView for position 1, as a ListView
		// recycles rows; the fresh view for position 1 in between lets the adapter see both items.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, null, null);
		click(adapter.getView(1, row, null), "下载");
		// The download hands off to an activity whose data path names the package with dots turned
		// into underscores, so "com_qualatra_plugin_poi" proves the recycled row acted for
		// position 1 and not for the road plugin it first showed.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(app).getNextStartedActivity().getData().getPath().contains("com_qualatra_plugin_poi"));
	}

	/**
	 * Sends a package broadcast naming the road plugin, then idles the main looper so the
	 * registered receivers run before the caller's asserts.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action, Uri.parse("package:com.qualatra.plugin.road")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installingAndUninstallingThePluginSetsItsButton() {
		Button button = (Button) adapter.getView(0, null, null).findViewById(R.id.button_plugin_button);
		broadcast(Intent.ACTION_PACKAGE_ADDED);
		assertEquals("已安装", button.getText().toString());
		assertFalse(button.isEnabled());
		broadcast(Intent.ACTION_PACKAGE_REMOVED);
		assertEquals("下载", button.getText().toString());
		assertTrue(button.isEnabled());

		// The row now shows the second plugin, so the first one's install leaves its button alone.
		adapter.getView(1, (View) button.getParent().getParent(), null);
		broadcast(Intent.ACTION_PACKAGE_ADDED);
		assertEquals("下载", button.getText().toString());
	}

	@Test
	public void aRowIsShownBeforeItsIconHasArrived() throws Exception {
		// Port 0 picks a free port, and nothing ever accepts on this socket, so an icon request
		// connects and then hears nothing until the other thread closes it after 3 s.
		ServerSocket silent = new ServerSocket(0);
		((PluginApp) adapter.getItem(0)).setIconUrl("http://127.0.0.1:" + silent.getLocalPort() + "/road.png");
		new Thread(() -> {
			try {
				Thread.sleep(3000);
				silent.close();
			} catch (Exception e) {
			}
		}).start();
		long start = System.currentTimeMillis();
		adapter.getView(0, null, null);
		// Under 2 s although the icon cannot arrive for 3 s, so getView must not wait for the icon
		// on the calling thread.
		assertTrue(System.currentTimeMillis() - start < 2000);
	}

	@Test
	public void withoutNetworkNothingIsDownloaded() {
		// A null active network is how the shadow reports no connection; the click must then stop
		// at the no-network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(adapter.getView(0, null, null), "下载");
		assertEquals("当前网络不可用，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
