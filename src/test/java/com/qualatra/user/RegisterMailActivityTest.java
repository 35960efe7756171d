/*
 * Drives the mail registration screen under Robolectric through three paths: from the login screen
 * into registration and back again to log in as the new user, one failing input per field check
 * with its toast, and an address the server already holds, followed by the agreement checkbox that
 * gates submit. The shared fill helper types all three fields and presses the register button, so
 * each call is a complete submit attempt.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.treasuremap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterMailActivityTest {
	/**
	 * Fetched for the application in setUp; the first test reads userInfo from it after logging in
	 * to prove that the session belongs to the new address.
	 */
	private AccountManager account;

	@Before
	public void setUp() throws Exception {
		serve();
		account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Every call overwrites all three fields before clicking, so the loop in
	 * eachFieldCheckHasItsMessage can reuse one activity without earlier text leaking into the
	 * next case.
	 */
	private static void fill(RegisterMailActivity register, String email, String password, String again) {
		((EditText) register.findViewById(R.id.edt_email)).setText(email);
		((EditText) register.findViewById(R.id.edt_password_new)).setText(password);
		((EditText) register.findViewById(R.id.edt_password_re)).setText(again);
		click(register, "注册");
	}

	@Test
	public void registerThenLogInAsTheNewUser() throws Exception {
		ActivityController<Login301Activity> controller = Robolectric.buildActivity(Login301Activity.class).setup();
		Login301Activity login = controller.get();
		click(login, "注册");
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The login screen is paused and stopped as if covered by registration, so that
		// restart().resume() can bring the same instance and views back afterwards.
		controller.pause().stop();
		RegisterMailActivity register = Robolectric.buildActivity(RegisterMailActivity.class, intent).setup().get();
		fill(register, "new+map@example.com", "secret99", "secret99");
		// Registration answers asynchronously; once resultTitle shows, the submit button is
		// expected to stay disabled so the finished form cannot be sent again.
		waitFor(() -> register.resultTitle.getVisibility() == View.VISIBLE);
		assertFalse(register.submitButton.isEnabled());
		click(register, "返回");
		assertTrue(register.isFinishing());

		// The same login activity is reused, which is why login.findViewById still reaches live
		// fields here.
		controller.restart().resume();
		((EditText) login.findViewById(R.id.edt_name)).setText("new+map@example.com");
		((EditText) login.findViewById(R.id.edt_password)).setText("secret99");
		click(login, "登录");
		waitFor(login::isFinishing);
		assertEquals("new+map@example.com", account.userInfo.getUserName());
	}

	@Test
	public void eachFieldCheckHasItsMessage() {
		RegisterMailActivity register = Robolectric.buildActivity(RegisterMailActivity.class).setup().get();
		// Each row fails exactly one check in the order the screen applies them, e.g. row four has
		// a valid address and a nonempty password, but "abc" is only 3 characters, below the 6 the
		// message asks for.
		String[][] cases = { { "", "secret99", "secret99", "请输入邮箱地址！" },
				{ "new@", "secret99", "secret99", "输入的邮箱地址格式不对。" },
				{ "new@example.com", "", "", "请输入密码！" },
				{ "new@example.com", "abc", "abc", "密码为字母、数字组成6-20长的字符串。" },
				{ "new@example.com", "secret99", "", "请再次输入密码进行验证！" },
				{ "new@example.com", "secret99", "secret98", "两次密码不一致，请从新输入。" } };
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs reaches the success state, so resultTitle keeps the GONE it
		// started with.
		assertEquals(View.GONE, register.resultTitle.getVisibility());
	}

	@Test
	public void aTakenEmailShowsTheServersMessageAndTheAgreementGuardsSubmit() throws Exception {
		RegisterMailActivity register = Robolectric.buildActivity(RegisterMailActivity.class).setup().get();
		fill(register, "tester@example.com", "secret99", "secret99");
		// String.valueOf turns the toast's CharSequence into a String so that equals can match it,
		// and yields "null" rather than failing before any toast exists.
		waitFor(() -> "注册失败，该邮箱已注册。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After the server refuses, submit is enabled again so the user can retry with another
		// address.
		assertTrue(register.submitButton.isEnabled());

		((CheckBox) register.findViewById(R.id.chb_jieshou)).setChecked(false);
		// Unchecking the agreement disables submit even though the fields are still valid.
		assertFalse(register.submitButton.isEnabled());
		// The agreement link starts DeclatationActivity, which is built from that intent and
		// closed with its own back button.
		click(register, "服务协议");
		Intent intent = shadowOf(register).getNextStartedActivity();
		DeclatationActivity declaration = Robolectric.buildActivity(DeclatationActivity.class, intent).setup().get();
		click(declaration, "返回");
		assertTrue(declaration.isFinishing());
	}
}
