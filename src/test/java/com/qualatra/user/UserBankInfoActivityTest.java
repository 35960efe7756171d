/*
 * Covers the bank card form reached from the main screen: picking a bank from BankListActivity,
 * the local checks that refuse incomplete or mismatched input, editing a card that is already
 * bound, and the back-key confirmation. fill types values into the five text fields in FIELDS
 * order, and card reads a user's bankcard object from the server data so the tests can see what an
 * upload stored. Results of child screens are delivered by hand with receiveResult, because
 * Robolectric does not pass them back on its own.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.mapui.MainActivity;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserBankInfoActivityTest {
	/**
	 * Order matters: fill assigns values by position, name first, then ID and its repeat, then
	 * account and its repeat.
	 */
	private static final int[] FIELDS = { R.id.edt_bank_user, R.id.edt_bank_userid, R.id.edt_bank_userid1,
			R.id.edt_bank_account, R.id.edt_bank_account1 };
	/**
	 * This number passes the screen's ID check, whereas 110105194912310021 is refused as invalid.
	 */
	private static final String ID = "11010519491231002X";

	@Before
	public void setUp() throws Exception {
		serve();
	}

	/**
	 * Fields beyond the number of values given are left untouched.
	 */
	static void fill(Activity activity, String... values) {
		for (int i = 0; i < values.length; i++)
			((TextView) activity.findViewById(FIELDS[i])).setText(values[i]);
	}

	/**
	 * users[1] is the newbie account and users[0] is tester in these tests.
	 */
	static JSONObject card(int user) throws Exception {
		return StandInServer.data.getJSONArray("users").getJSONObject(user).getJSONObject("bankcard");
	}

	@Test
	public void aCardWithTheBankPickedFromTheListReachesTheServerAndMarksTheButton() throws Exception {
		login("newbie", "abc12345");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_user_bank).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		UserBankInfoActivity activity = Robolectric.buildActivity(UserBankInfoActivity.class, next).setup().get();
		// Tapping the bank name field starts BankListActivity for a result.
		activity.findViewById(R.id.edt_bank_name).performClick();
		Intent toList = shadowOf(activity).getNextStartedActivity();
		BankListActivity list = Robolectric.buildActivity(BankListActivity.class, toList).setup().get();
		ListView banks = list.findViewById(R.id.listview_bank);
		assertEquals(15, banks.getAdapter().getCount());
		assertEquals("招商银行", banks.getAdapter().getItem(6));
		// Picking item 6 returns its name and the bank code "CMB" in the result intent.
		shadowOf(banks).performItemClick(6);
		assertEquals("CMB", shadowOf(list).getResultIntent().getStringExtra("bankcode"));
		// The result has to be fed back by hand; the bank name field then shows the chosen name.
		shadowOf(activity).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("招商银行", ((TextView) activity.findViewById(R.id.edt_bank_name)).getText().toString());

		fill(activity, "王五", ID, ID, "6225880012345678", "6225880012345678");
		click(activity, "提交");
		// The upload progress dialog shows its message as soon as submit passes the checks.
		assertEquals("正在上传...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		waitFor(activity::isFinishing);
		assertEquals("招商银行", card(1).getString("bankname"));
		assertEquals("6225880012345678", card(1).getString("bankcardno"));
		assertEquals("王五", card(1).getString("name"));
		// MainActivity handles the form's result by marking the bank button as pending review and
		// disabling it.
		shadowOf(main).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		Button button = main.findViewById(R.id.btn_user_bank);
		assertEquals("收款信息(待审核)", button.getText().toString());
		assertFalse(button.isEnabled());
	}

	@Test
	public void eachCheckHasItsMessageAndSendsNothing() throws Exception {
		login("newbie", "abc12345");
		UserBankInfoActivity activity = Robolectric.buildActivity(UserBankInfoActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.edt_bank_name)).setText("中国银行");
		// Each case fails one check in turn: empty account numbers, account numbers that differ in
		// the last digit, ID numbers that differ, and two equal but invalid ID numbers.
		String[][] cases = { { "请将信息录入完整。", "王五", ID, ID, "", "" },
				{ "录入的银行卡号信息有误，请仔细确认。", "王五", ID, ID, "6225880012345678", "6225880012345679" },
				{ "录入的身份证信息有误，请仔细确认。", "王五", ID, "110105194912310021", "6225880012345678", "6225880012345678" },
				{ "输入的身份证信息不合法，请确认。", "王五", "110105194912310021", "110105194912310021", "6225880012345678",
						"6225880012345678" } };
		for (String[] c : cases) {
			fill(activity, c[1], c[2], c[3], c[4], c[5]);
			click(activity, "提交");
			assertEquals(c[0], ShadowToast.getTextOfLatestToast());
		}
		// No dialog at all means the upload progress dialog never opened, so nothing was sent.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aBoundCardIsLockedUntilUnlockedAndItsUnchangedNumbersNeedNoRetyping() throws Exception {
		login("tester", "test1234");
		UserBankInfoActivity activity = Robolectric.buildActivity(UserBankInfoActivity.class).setup().get();
		// The bound card is shown with its fields disabled until the user asks to change it.
		assertEquals("6222020200112233445", ((TextView) activity.findViewById(R.id.edt_bank_account)).getText().toString());
		assertFalse(activity.findViewById(R.id.edt_bank_account).isEnabled());
		// The unlock button enables the fields; only the name is changed here, and the
		// confirmation fields are not retyped.
		click(activity, "修改收款信息");
		assertTrue(activity.findViewById(R.id.edt_bank_account).isEnabled());
		((TextView) activity.findViewById(R.id.edt_bank_user)).setText("张三丰");
		// The card number is unchanged, so the server keeps the same number alongside the new
		// name.
		click(activity, "提交收款信息");
		waitFor(activity::isFinishing);
		assertEquals("张三丰", card(0).getString("name"));
		assertEquals("6222020200112233445", card(0).getString("bankcardno"));

		activity = Robolectric.buildActivity(UserBankInfoActivity.class).setup().get();
		// Back on a fresh form asks whether to give up the change, and "是" finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否放弃变更收款信息？", shadowOf(dialog).getMessage().toString());
		click(dialog.getWindow().getDecorView(), "是");
		assertTrue(activity.isFinishing());
	}
}
