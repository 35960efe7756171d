/*
 * Checks the score exchange screen: totals and per-source rows loaded from the server, the local
 * checks that refuse an amount before any request, and the identity and bank-card dialogs that
 * stop an exchange. open waits until the totals have arrived, text reads a TextView, and exchange
 * types an amount and presses the exchange button. Tests log in first because the screen loads the
 * logged-in user's scores. The first test also writes an icon where PluginManager looks for it, so
 * the rows show both a file-based icon and a resource icon.
 */
package com.qualatra.user;

import static com.qualatra.test.TestSupport.click;
import static com.qualatra.test.TestSupport.login;
import static com.qualatra.test.TestSupport.serve;
import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.adapter.ScoreDetailAdapter;
import com.qualatra.cac.net.CryptoUtil;
import com.qualatra.cac.net.RequestInfo;
import com.qualatra.cac.plugin.PluginManager;
import com.qualatra.mapui.MainActivity;
import com.qualatra.stubs.server.StandInServer;
import com.qualatra.treasuremap.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreExchangeActivityTest {
	@Before
	public void setUp() throws Exception {
		serve();
	}

	/**
	 * Returns only after tv_score_all has text, meaning the totals response has been applied;
	 * tests that check amounts against the exchangeable total depend on that.
	 */
	static ScoreExchangeActivity open() throws Exception {
		ScoreExchangeActivity activity = Robolectric.buildActivity(ScoreExchangeActivity.class).setup().get();
		waitFor(() -> ((TextView) activity.findViewById(R.id.tv_score_all)).length() > 0);
		return activity;
	}

	static String text(ScoreExchangeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the amount field and clicks the button labelled "兑换"; the result is seen through a
	 * toast, a dialog or updated totals.
	 */
	static void exchange(ScoreExchangeActivity activity, String amount) {
		((EditText) activity.findViewById(R.id.edt_score_vaule)).setText(amount);
		click(activity, "兑换");
	}

	@Test
	public void showsTheServersTotalsAndRowsAndAnExchangeChangesTheTotals() throws Exception {
		// Logging in first makes the road plugin's icon file and the user's totals available to
		// MainActivity and the exchange screen.
		login("tester", "test1234");
		// The plugin tab has cached the road plugin's icon where PluginManager keeps icons.
		File icon = new File(PluginManager.cacheDir + CryptoUtil.hash("com.qualatra.plugin.road") + ".png");
		// The icon path is PluginManager.cacheDir plus CryptoUtil.hash of the package name plus
		// ".png"; writing a 16x16 PNG there makes the road row load a BitmapDrawable.
		icon.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", icon);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_user_score).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		ScoreExchangeActivity activity = Robolectric.buildActivity(ScoreExchangeActivity.class, next).setup().get();
		// Read right after setup, while the totals request is still outstanding and the progress
		// dialog carries its loading message.
		assertEquals("加载中...", shadowOf(activity.progressDialog).getMessage().toString());
		waitFor(() -> text(activity, R.id.tv_score_all).length() > 0);
		// The three totals fit together: 250 in all is 50 already applied for plus 200 still
		// exchangeable.
		assertEquals("总积分:250.0", text(activity, R.id.tv_score_all));
		assertEquals("已申请:50.0", text(activity, R.id.tv_score_commit));
		assertEquals("可兑换:200.0", text(activity, R.id.tv_score_canexchange));
		ListView list = activity.findViewById(R.id.ctrl_listview);
		// The rows add up to the total: 120 + 80 + 50 = 250.
		String[][] rows = { { "道路采集", "120.0" }, { "POI采集", "80.0" }, { "奖励", "50.0" } };
		assertEquals(rows.length, list.getAdapter().getCount());
		Drawable[] icons = new Drawable[rows.length];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.text_left)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.text_right)).getText().toString());
			icons[i] = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
		}
		// Row 0 takes its icon from the cached file written above, while the reward row uses the
		// icon_plugin_award resource.
		assertTrue(icons[0] instanceof BitmapDrawable);
		assertEquals(R.drawable.icon_plugin_award, shadowOf(icons[2]).getCreatedFromResId());
		// A row without a value, reused for a row with one, shows that value.
		ArrayList<RequestInfo> items = new ArrayList<RequestInfo>();
		items.add(new RequestInfo("奖励", ""));
		items.add(new RequestInfo("道路采集", "120.0"));
		// Two rows of a fresh adapter: the first has an empty value, the second a real one.
		ScoreDetailAdapter reused = new ScoreDetailAdapter(activity, items);
		// The row built for the empty value is handed back as convertView; text_right must be
		// visible again, so a hide made for one item must not survive reuse for the next.
		View row = reused.getView(1, reused.getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_right).getVisibility());

		// Exchanging 50 moves it from exchangeable to applied: 200 becomes 150 and 50 becomes 100.
		exchange(activity, "50");
		waitFor(() -> text(activity, R.id.tv_score_canexchange).equals("可兑换:150.0"));
		assertEquals("已申请:100.0", text(activity, R.id.tv_score_commit));
		// The server's record for users[0] must show the new exchangeable amount, proving the
		// request was sent and applied.
		assertEquals(150, StandInServer.data.getJSONArray("users").getJSONObject(0).getJSONObject("score").getInt("can_exchange_score"));
	}

	@Test
	public void anAmountThatIsNoWholeNumberUnder20OrOverTheExchangeableIsRefusedWithoutARequest() throws Exception {
		login("tester", "test1234");
		ScoreExchangeActivity activity = open();
		// 250 in all, of which 200 can be exchanged.
		String[][] cases = { { "2x", "输入的兑换积分不合法" }, { "19", "20积分起兑" }, { "201", "输入的兑换积分超出了最大可兑积分" },
				{ "251", "输入的兑换积分超出了最大可兑积分" } };
		// "2x" is not a whole number, 19 is under the 20 minimum, 201 exceeds the 200 exchangeable
		// and 251 even the 250 total; each is refused with its toast.
		for (String[] c : cases) {
			exchange(activity, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// No progress dialog is showing, which is how the test tells that no request was
			// started.
			assertFalse(activity.progressDialog.isShowing());
		}
	}

	@Test
	public void anIdentityUnderReviewOrAMissingCardStopsTheExchangeWithItsDialog() throws Exception {
		// The reviewer account is users[2] in the server data; while its identity is under review,
		// an exchange is stopped by a dialog.
		login("reviewer", "pass5678");
		exchange(open(), "50");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的实名认证尚在审核中，只有通过实名认证后才能进行积分兑换，请耐心等待。", shadowOf(dialog).getMessage().toString());

		// With the cert status set to 2 and a fresh login, the review dialog no longer comes first
		// and the missing-card dialog appears instead.
		StandInServer.data.getJSONArray("users").getJSONObject(2).getJSONObject("cert").put("status", 2);
		login("reviewer", "pass5678");
		ScoreExchangeActivity activity = open();
		exchange(activity, "50");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您尚未绑定银行卡"));
		// The dialog's bind button starts UserBankInfoActivity from the exchange screen.
		click(dialog.getWindow().getDecorView(), "去绑定");
		assertEquals(UserBankInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back asks for confirmation, and only "是" finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否放弃当前操作?", shadowOf(dialog).getMessage().toString());
		click(dialog.getWindow().getDecorView(), "是");
		assertTrue(activity.isFinishing());
	}
}
