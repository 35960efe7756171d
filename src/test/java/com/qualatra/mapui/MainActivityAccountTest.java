/*
 * Checks the main screen's account handling under Robolectric against the server that serve
 * starts. It covers auto-login from saved preferences at start, and the top-left button. That
 * button starts the login screen when nobody is logged in and toggles the user-centre slide menu
 * once someone is. Each test begins from serve, which clears the shared account's user, and from a
 * cleared login callback, so no login state from an earlier test carries over.
 */
package com.qualatra.mapui;

import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.ui.SlideViewGroup;
import com.qualatra.treasuremap.R;
import com.qualatra.user.BindUserEmailActivity;
import com.qualatra.user.Login301Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		serve();
		account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		account.setLoginCallback(null);
	}

	private String nextStarted(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void autoLoginFromTheStoredSettingsAtStart() throws Exception {
		// The preference file and keys, spellings included, are the ones the login screen saves.
		// The password goes in through AppUtils.encrypt, as Login301ActivityTest shows it stored.
		RuntimeEnvironment.getApplication().getSharedPreferences("NAVINFOCACLOGOIN", Context.MODE_PRIVATE).edit()
				.putString("NAVINFO_USER", "tester").putString("NAVINFO_PWD", AppUtils.encrypt("test1234"))
				.putBoolean("NAVINFO_STORE", true).putBoolean("NAVIFON_AUTOLOGIN", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Login runs off the main thread and posts its reply to the main looper, so the test polls
		// with waitFor instead of asserting straight after setup.
		waitFor(account::isLoggedIn);
		assertEquals("tester", account.userInfo.getUserName());
	}

	@Test
	public void theUserCentreMenuOpensForAUserAndLogoutShowsTheLoginAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlideViewGroup menu = main.findViewById(R.id.slide_menu);
		main.findViewById(R.id.btn_leftTop).performClick();
		// With nobody logged in, the first click starts the login screen instead of opening the
		// menu.
		assertEquals(Login301Activity.class.getName(), nextStarted(main));

		// login signs in through the shared account manager directly, without the login screen.
		// The already built activity sees the user on its next click.
		login("newbie", "abc12345");
		main.findViewById(R.id.btn_leftTop).performClick();
		assertTrue(menu.isMenuOpened());
		main.findViewById(R.id.btn_leftTop).performClick();
		assertTrue(menu.isMenuClosed());
		assertEquals("实名认证(未认证)", ((Button) main.findViewById(R.id.btn_user_identity)).getText().toString());
		assertEquals("收款信息(未填写)", ((Button) main.findViewById(R.id.btn_user_bank)).getText().toString());
		Button email = main.findViewById(R.id.btn_user_email);
		assertEquals("邮箱绑定(未绑定)", email.getText().toString());
		main.findViewById(R.id.btn_leftTop).performClick();
		email.performClick();
		assertEquals(BindUserEmailActivity.class.getName(), nextStarted(main));

		main.findViewById(R.id.btn_user_logout).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isMenuClosed());
		// The logout toast appears at once, but the user is cleared later through the looper, so
		// the test waits for it.
		waitFor(() -> account.userInfo == null);
		assertFalse(account.isLoggedIn());
		// A second logout, with nobody logged in, asks nothing of the server.
		account.logout(new Intent().putExtra("appkey", MapApplication.appKey));
		assertFalse(account.isLoggedIn());
	}
}
