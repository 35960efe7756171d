/*
 * Checks the password-recovery screen. A name with its own email shows the result layout and
 * relabels the submit button, which then closes the screen. An empty or malformed email is refused
 * on the screen without waiting, and a wrong name and email pair is refused by the server with its
 * message.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualatra.treasuremap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetBackPsdMailActivityTest {
	private GetBackPsdMailActivity screen;

	@Before
	public void setUp() throws Exception {
		serve();
		screen = Robolectric.buildActivity(GetBackPsdMailActivity.class).setup().get();
	}

	private void submit(String name, String email) {
		((EditText) screen.findViewById(R.id.edt_getback_name)).setText(name);
		((EditText) screen.findViewById(R.id.edt_getback_email)).setText(email);
		// The same button submits and, after success, closes the screen. Each click reads both
		// fields as they are at that moment.
		screen.findViewById(R.id.btn_submit_getback).performClick();
	}

	@Test
	public void theRightEmailShowsTheResultAndTheButtonThenCloses() throws Exception {
		submit("tester", "tester@example.com");
		// The server's answer reaches the screen through the main looper, so the test polls for
		// the visible result.
		waitFor(() -> screen.resultLayout.getVisibility() == View.VISIBLE);
		Button button = screen.findViewById(R.id.btn_submit_getback);
		assertEquals("返回", button.getText().toString());
		click(screen, "返回");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aBadEmailOrAWrongPairIsRefused() throws Exception {
		submit("tester", "");
		// Empty and malformed emails are refused at once, with the toast shown before the click
		// returns, so no waiting is needed.
		assertEquals("请输入邮箱地址！", ShadowToast.getTextOfLatestToast());
		submit("tester", "tester@");
		assertEquals("输入的邮箱地址格式不对。", ShadowToast.getTextOfLatestToast());
		// A well-formed email that does not belong to the name goes to the server, whose message
		// is toasted, while the result layout stays hidden.
		submit("tester", "reviewer@example.com");
		waitFor(() -> "账号或邮箱不正确。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, screen.resultLayout.getVisibility());
	}
}
