/*
 * Helpers every UI test shares. serve resets process-wide state and starts the StandInServer.
 * waitFor and idleFor drive Robolectric's main looper. login signs in through the account manager.
 * click and find tap a visible view by its text. Tests call serve first in setUp, because login
 * and the screens talk to the server it starts and read the account it clears.
 */
package com.qualatra.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.mapui.MapApplication;
import com.qualatra.mapui.MapApplication;
import com.qualatra.stubs.server.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the phone's state, the stand-in server, and waiting on the app's threads. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Storage mounted as on a phone, and a fresh stand-in server on the port the server setting names. */
	public static void serve() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As in a new process: the shared map view of an earlier test's main screen is gone, and nobody is logged in.
		MapApplication.setCurrentMapView(null);
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).userInfo = null;
		// The port is the part after the colon of the treasuremap.server property, so
		// "localhost:8080" gives 8080. A value without a colon throws
		// ArrayIndexOutOfBoundsException.
		StandInServer.start(Integer.parseInt(System.getProperty("treasuremap.server").split(":")[1]));
	}

	/** Runs the main looper, in real time, until the condition holds (the app's threads post their replies to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds with a 20 ms sleep each, about ten seconds of real time, before
		// failing. Each round first runs what the app's threads have posted so far.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Logs the user in through the account manager, as the login screen does, and waits for the server's reply. */
	public static AccountManager login(String name, String password) throws InterruptedException {
		AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		// Cleared first, so waitFor sees this login and not a user left from before.
		account.userInfo = null;
		account.login(new Intent().putExtra("username", name).putExtra("password", password)
				.putExtra("appkey", MapApplication.appKey).putExtra("version", "1"));
		waitFor(account::isLoggedIn);
		return account;
	}

	/** Advances the main looper's clock, for delayed steps. */
	public static void idleFor(long millis) {
		// Moves the looper's clock forward by the given time and runs every task due by then,
		// delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the shown view whose text reads so. */
	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("nothing reads " + text);
		}
		view.performClick();
		// Runs what the click posted, so callers see its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	public static View find(View view, String text) {
		// Checking each view's own visibility before its children means a hidden parent hides its
		// whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A TextView matches on its text or, failing that, its hint. String.valueOf turns a
		// missing hint into the string "null" instead of throwing.
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText()) || text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// The search is depth-first in child order, so the first match in layout order wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
