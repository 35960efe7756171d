/*
 * Checks the login screen against the server. Correct credentials log in, toast the server's
 * status text, save the name, the encrypted password and both boxes to NAVINFOCACLOGOIN, and close
 * the screen. A wrong password toasts the server's message and stays open. Empty fields or no
 * network stop before any login. The two boxes are linked: ticking auto-login ticks
 * store-password, and unticking store-password unticks auto-login.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Login301ActivityTest {
	private AccountManager account;
	private Login301Activity login;

	@Before
	public void setUp() throws Exception {
		serve();
		account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		login = Robolectric.buildActivity(Login301Activity.class).setup().get();
	}

	private void type(String name, String password) {
		((EditText) login.findViewById(R.id.edt_name)).setText(name);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
	}

	@Test
	public void theRightPasswordLogsInSavesTheCredentialsAndCloses() throws Exception {
		type("tester", "test1234");
		((CheckBox) login.findViewById(R.id.chb_autologin)).setChecked(true);
		assertTrue("auto-login ticks store-password", ((CheckBox) login.findViewById(R.id.chb_storepassword)).isChecked());
		click(login, "登录");
		// The reply comes from another thread, and the screen finishes only after a successful
		// login.
		waitFor(login::isFinishing);

		assertEquals("正常", ShadowToast.getTextOfLatestToast());
		assertEquals(1001, (int) account.userInfo.getUserId());
		SharedPreferences prefs = login.getSharedPreferences("NAVINFOCACLOGOIN", Context.MODE_PRIVATE);
		assertEquals("tester", prefs.getString("NAVINFO_USER", ""));
		// The saved password decrypts through AppUtils back to the typed one, so what is stored
		// round-trips.
		assertEquals("test1234", AppUtils.decrypt(prefs.getString("NAVINFO_PWD", "")));
		assertTrue(prefs.getBoolean("NAVINFO_STORE", false) && prefs.getBoolean("NAVIFON_AUTOLOGIN", false));

		// The next time the screen fills itself from what was saved; unticking store-password unticks auto-login.
		Login301Activity again = Robolectric.buildActivity(Login301Activity.class).setup().get();
		assertEquals("test1234", ((EditText) again.findViewById(R.id.edt_password)).getText().toString());
		((CheckBox) again.findViewById(R.id.chb_storepassword)).setChecked(false);
		assertFalse(((CheckBox) again.findViewById(R.id.chb_autologin)).isChecked());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
		type("tester", "wrong123");
		click(login, "登录");
		waitFor(() -> "无效的用户名/口令".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		// A refused login leaves the shared account with no user.
		assertNull(account.userInfo);
	}

	@Test
	public void emptyFieldsOrNoNetworkSendNothing() {
		type("tester", "");
		click(login, "登录");
		assertEquals("用户名和密码不能为空。", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login is refused with its own toast before anything is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		type("tester", "test1234");
		click(login, "登录");
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		// With the network still off, the register button starts no activity either.
		click(login, "注册");
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
