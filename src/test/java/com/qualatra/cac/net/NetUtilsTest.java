/*
 * Sends signed request URLs from the account, app-version, plugin and m2 builders to the server
 * from serve() and reads the head status of each reply. A URL as built must pass the server's key
 * check with status 0, while the same URL with one parameter changed after signing must get 106,
 * which shows the key covers that parameter. Non-ASCII text is checked both raw and
 * AppUtils.encode'd, and parseHeadStatus is checked on well-formed and broken replies.
 */
package com.qualatra.cac.net;

import static com.qualatra.test.TestSupport.serve;
import static org.junit.Assert.assertEquals;

import com.qualatra.cac.account.ApiUrl;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.JsonUrlBuilder;
import com.qualatra.cac.core.ServerApi;
import com.qualatra.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
	/**
	 * One timestamp for the whole test, passed to every builder and mixed into the login password,
	 * so every URL is signed against the same value.
	 */
	private final String date = String.valueOf(System.currentTimeMillis());

	@Before
	public void setUp() throws Exception {
		serve();
	}

	private static ArrayList<String> list(String... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	private static int status(String url) throws Exception {
		// parseHeadStatus gives a one-entry map of status to message, so its first key is the
		// status.
		return NetUtils.parseHeadStatus(NetUtils.httpGet(url)).keySet().iterator().next();
	}

	private JSONObject login() throws Exception {
		// The password is encoded together with the timestamp, so the server has to use the same
		// date parameter to check it.
		String url = ApiUrl.buildSignedUrl(ApiUrl.loginPath, list("tester", CryptoUtil.encodePassword("test1234" + date), "1"), date, "k");
		JSONObject reply = new JSONObject(NetUtils.httpGet(url));
		assertEquals(0, reply.getJSONObject("head").getInt("status"));
		// Changing only the user name after signing keeps the old key, so the server answers 106
		// rather than a login error.
		assertEquals(106, status(url.replace("param1=tester", "param1=newbie")));
		return reply.getJSONObject("body");
	}

	@Test
	public void signedUrlsPassTheServersKeyCheckAndTamperedOnesGet106() throws Exception {
		JSONObject user = login(); // account URLs
		String version = JsonUrlBuilder.buildSignedUrl(JsonUrlBuilder.appVersionPath, list("1"), date, "k");
		assertEquals(0, status(version));
		assertEquals(106, status(version.replace("param1=1", "param1=9")));
		String plugins = com.qualatra.cac.plugin.ApiUrl.buildRequestUrl(com.qualatra.cac.plugin.ApiUrl.versionEndpoint, list(), date, "k");
		assertEquals(0, status(plugins));
		assertEquals(106, status(plugins.replace("appkey=k", "appkey=x")));
		// the m2 call keys its parameters through ServerApi.encodeParam
		Object id = user.get("userid"), session = user.get("sessionid");
		String key = ServerApi.encodeParam(String.format(ServerApi.userEmailParams, id, session, "t2@example.com", date));
		String email = String.format(ServerApi.updateUserEmailUrl(), id, session, "t2@example.com", date, key);
		// The key was made over the t2 address, so swapping in t3 afterwards is refused with 106,
		// while the URL exactly as formatted is accepted.
		assertEquals(106, AppUtils.parseStatus(new JSONObject(NetUtils.httpGet(email.replace("t2@", "t3@")))));
		assertEquals(0, AppUtils.parseStatus(new JSONObject(NetUtils.httpGet(email))));
	}

	@Test
	public void textBeyondAsciiIsSignedAsTheServerReadsIt() throws Exception {
		// sent as typed (NetUtils percent-encodes it on the way, spaces too)
		assertEquals(0, status(ApiUrl.buildSignedUrl(ApiUrl.registerPath, list("寻宝者@example.com", "abc123", "my phone"), date, "k")));
		// 101 rather than 106: the key check passes for the non-ASCII name and the spaced
		// password, and only the login itself fails.
		assertEquals(101, status(ApiUrl.buildSignedUrl(ApiUrl.loginPath, list("寻宝者@example.com", "x y", "1"), date, "k")));
		// or AppUtils.encode'd first, as the bank card screen does
		JSONObject user = login();
		String url = ApiUrl.buildSignedUrl(ApiUrl.updateBankCardPath, list(user.get("userid").toString(), user.get("sessionid").toString(),
				AppUtils.encode("中国 银行"), "6222", AppUtils.encode("李四"), "11010519491231002X"), date, "k");
		assertEquals(0, status(url));
		// The server's first user record must hold the bank and holder names as plain text, space
		// included, after the encoded values arrive.
		JSONObject card = StandInServer.data.getJSONArray("users").getJSONObject(0).getJSONObject("bankcard");
		assertEquals("中国 银行", card.getString("bankname"));
		assertEquals("李四", card.getString("name"));
	}

	@Test
	public void parseHeadStatusReadsTheHeadOrFails() throws Exception {
		String reply = "{\"head\":{\"status\":101,\"message\":\"无效的用户名/口令\"},\"body\":{}}";
		assertEquals(Collections.singletonMap(101, "无效的用户名/口令"), NetUtils.parseHeadStatus(reply));
		assertEquals(Collections.singletonMap(101, "无效的用户名/口令"), NetUtils.parseHeadStatus(new JSONObject(reply)));
		Map<Integer, String> failed = Collections.singletonMap(-1, "请求失败");
		// Not JSON, null, no head, and a head without status all fall back to the -1 failure
		// entry; String.valueOf labels the failing sample, printing null as "null".
		for (Object bad : new Object[] { "<html>502 Bad Gateway</html>", null, "{\"status\":0}", "{\"head\":{\"message\":\"x\"}}" })
			assertEquals(String.valueOf(bad), failed, NetUtils.parseHeadStatus(bad));
	}
}
