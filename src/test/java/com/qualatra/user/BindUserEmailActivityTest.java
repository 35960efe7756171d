/*
 * Checks the email-binding screen with a user logged in. The dialog's field takes an address.
 * Confirming binds it on the server and closes the screen. An address already in use keeps the
 * screen open and shows the server's message. setUp logs in before building the screen, so the
 * screen starts with a user.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.qualatra.stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindUserEmailActivityTest {
	private BindUserEmailActivity screen;

	@Before
	public void setUp() throws Exception {
		serve();
		login("newbie", "abc12345");
		screen = Robolectric.buildActivity(BindUserEmailActivity.class).setup().get();
	}

	/** Taps 关联 and types the email into the dialog's field. */
	private EditText typeEmail(String email) {
		click(screen, "关联");
		// The field is found as the focused view of the dialog's window, which holds because the
		// field has focus once the dialog is shown.
		EditText field = (EditText) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().getDecorView()
				.findFocus();
		field.setText(email);
		return field;
	}

	@Test
	public void confirmingBindsTheTypedEmailAndCloses() throws Exception {
		typeEmail("newbie@example.com");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		assertEquals("关联成功,请在48小时内前往邮箱激活。", ShadowToast.getTextOfLatestToast());
		// The server's user at index 1 is read as the logged-in account, so its new email shows
		// the bind reached the server.
		assertEquals("newbie@example.com", StandInServer.data.getJSONArray("users").getJSONObject(1).getString("email"));
	}

	@Test
	public void aTakenEmailShowsTheServersMessageAndStays() throws Exception {
		// IME_ACTION_GO from the keyboard submits just as the positive button does.
		typeEmail("tester@example.com").onEditorAction(EditorInfo.IME_ACTION_GO);
		// String.valueOf keeps the check from failing on null while no toast has been shown yet.
		waitFor(() -> "邮箱已被占用。".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
	}
}
