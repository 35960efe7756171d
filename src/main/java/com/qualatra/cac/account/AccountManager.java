/*
 * Runs the account flows (login, registration, forgotten password, logout, bank card binding and
 * certificate upload) as one shared instance. Each public request first checks the network. It
 * then builds a positional parameter list and signs it into a URL through ApiUrl. Finally it
 * starts a new thread running RequestRunnable or ListRequestRunnable, tagged with a numeric
 * request code. The runnable posts the parsed JSON or an error string to handler, and
 * ResponseCallback routes it by that code to whichever callback field is set. Failures found
 * before sending go to the same callbacks at once, on the caller's thread.
 */
package com.qualatra.cac.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.account.callback.CertUploadCallback;
import com.qualatra.cac.account.callback.CompleteCallback;
import com.qualatra.cac.account.callback.AvatarCallback;
import com.qualatra.cac.account.callback.BankCardCallback;
import com.qualatra.cac.account.callback.SuccessCallback;
import com.qualatra.cac.account.callback.LoginCallback;
import com.qualatra.cac.account.callback.PasswordCallback;
import com.qualatra.cac.net.CryptoUtil;
import com.qualatra.cac.net.NetUtils;
import com.qualatra.cac.core.ApiResponse;
import com.qualatra.mapui.MapApplication;

/**
 * 账户业务管理类
 *
 */
public class AccountManager {

	/**
	 * 用户数据
	 */
	public UserInfo userInfo = null;
	/**
	 * The one-argument Handler constructor binds to the Looper of the thread that builds the
	 * instance, so the first getInstance call must come from a thread with a Looper, and every
	 * response is then handled on that thread.
	 */
	Handler handler = new Handler(new ResponseCallback(this));

	private static AccountManager instance = null;
	private Context context;

	/**
	 * ResponseCallback reads these fields when a response arrives; a null field means that result
	 * is dropped, and each setter replaces any earlier listener of its kind.
	 */
	LoginCallback loginCallback;
	PasswordCallback passwordCallback;
	SuccessCallback updateCallback;
	BankCardCallback bankCardCallback;
	CertUploadCallback certUploadCallback;
	AvatarCallback avatarCallback;
	CompleteCallback pendingCallback;

	/**
	 * 获取单例
	 */
	public static AccountManager getInstance(Context context) {
		// Only the first caller constructs the instance; every later call instead swaps in the new
		// context, so network checks use the context passed most recently.
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager(context);
				}
			}
		} else
			instance.setContext(context);
		return instance;
	}

	private AccountManager(Context context) {
		setContext(context);
	}

	/**
	 * ResponseCallback calls this for a successful login (code 301); if "body" is missing the
	 * JSONException is printed and the previous userInfo is kept.
	 */
	void parseUserInfo(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			JSONObject body = json.getJSONObject("body");
			if (body != null) {
				userInfo = new UserInfo(body);
				// The core config carries the user's id and session id to the email binding and the reports.
				MapApplication.getInstance().setCoreConfig(new ApiResponse(userInfo.getUserId(), userInfo.getSessionId()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every request gets its own new thread with no queue or cancellation, so overlapping requests
	 * each report to the current callback in completion order.
	 */
	private void startRequest(String url, int what) {
		new Thread(new RequestRunnable(this, url, what)).start();
	}

	private void startListRequest(String url, ArrayList<String> files, int what) {
		new Thread(new ListRequestRunnable(this, files, url, what)).start();
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 登录请求
	 *
	 * @param intent username, password, version, appkey
	 */
	public void login(Intent intent) {
		// Offline failure is reported synchronously and no thread is started.
		if (!NetUtils.isNetworkAvailable(context)) {
			if (loginCallback != null)
				loginCallback.onLogin(false, "网络不可用");
			return;
		}
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		// The same millisecond value is appended to the password before encoding and sent as the
		// date field, so for password p at time T the encoded value is encodePassword(p + T) and
		// date is T.
		String date = String.valueOf(System.currentTimeMillis());
		String encoded = CryptoUtil.encodePassword(password + date);
		String version = intent.getStringExtra("version");
		String appkey = intent.getStringExtra("appkey");
		// Order matters: buildSignedUrl names these param1, param2 and param3 by position.
		ArrayList<String> params = new ArrayList<>();
		params.add(Uri.encode(username));
		params.add(encoded);
		params.add(version);
		String url = ApiUrl.buildSignedUrl(ApiUrl.loginPath, params, date, appkey);
		startRequest(url, 301);
	}

	public void setLoginCallback(LoginCallback callback) {
		this.loginCallback = callback;
	}

	public void setBankCardCallback(BankCardCallback callback) {
		this.bankCardCallback = callback;
	}

	public void setCertUploadCallback(CertUploadCallback callback) {
		this.certUploadCallback = callback;
	}

	/**
	 * 注册请求
	 *
	 * @param intent email, password, deviceid, appkey
	 */
	public void register(Intent intent) {
		if (!NetUtils.isNetworkAvailable(context)) {
			if (loginCallback != null)
				loginCallback.onRegister(false, "网络不可用");
			return;
		}
		String email = intent.getStringExtra("email");
		String password = intent.getStringExtra("password");
		String deviceId = intent.getStringExtra("deviceid");
		String date = String.valueOf(System.currentTimeMillis());
		String appkey = intent.getStringExtra("appkey");
		ArrayList<String> params = new ArrayList<>();
		params.add(Uri.encode(email));
		params.add(Uri.encode(password));
		params.add(Uri.encode(deviceId));
		String url = ApiUrl.buildSignedUrl(ApiUrl.registerPath, params, date, appkey);
		startRequest(url, 302);
	}

	/**
	 * 忘记密码请求
	 *
	 * @param intent email, username, appkey
	 */
	public void forgetPassword(Intent intent) {
		if (!NetUtils.isNetworkAvailable(context)) {
			if (loginCallback != null)
				loginCallback.onForgetPassword(false, "网络不可用");
			return;
		}
		String email = intent.getStringExtra("email");
		String userName = intent.getStringExtra("username");
		String date = String.valueOf(System.currentTimeMillis());
		String appkey = intent.getStringExtra("appkey");
		ArrayList<String> params = new ArrayList<>();
		params.add(Uri.encode(userName));
		params.add(Uri.encode(email));
		String url = ApiUrl.buildSignedUrl(ApiUrl.forgetPasswordPath, params, date, appkey);
		startRequest(url, 304);
	}

	/**
	 * 注销请求
	 *
	 * @param intent appkey
	 */
	public void logout(Intent intent) {
		// Offline logout still drops userInfo locally, so isLoggedIn returns false afterwards
		// although no request was sent.
		if (!NetUtils.isNetworkAvailable(context)) {
			if (loginCallback != null)
				loginCallback.onLogout(false, "网络不可用");
			userInfo = null;
			return;
		}
		// Only null is checked here, not the -1 ids that isLoggedIn also tests.
		if (userInfo == null) {
			if (loginCallback != null)
				loginCallback.onLogout(false, "尚未登录");
			return;
		}
		String date = String.valueOf(System.currentTimeMillis());
		String appkey = intent.getStringExtra("appkey");
		ArrayList<String> params = new ArrayList<>();
		// param1 is always the user id and param2 the session id in the signed-in requests;
		// Integer.toString gives the decimal form, e.g. 42 becomes "42".
		params.add(userInfo.getUserId().toString());
		params.add(userInfo.getSessionId().toString());
		String url = ApiUrl.buildSignedUrl(ApiUrl.logoutPath, params, date, appkey);
		startRequest(url, 303);
	}

	/**
	 * 绑定银行卡请求,需先登录
	 *
	 * @param intent bankname, bankcardno, name, idno, appkey
	 */
	public void bindBankCard(Intent intent) {
		if (!NetUtils.isNetworkAvailable(context)) {
			if (bankCardCallback != null)
				bankCardCallback.onBankCardBound(false, "网络不可用");
			return;
		}
		if (!isLoggedIn()) {
			if (bankCardCallback != null)
				bankCardCallback.onBankCardBound(false, "尚未登录");
			return;
		}
		String bankName = intent.getStringExtra("bankname");
		String bankCardNo = intent.getStringExtra("bankcardno");
		String name = intent.getStringExtra("name");
		String idNumberCode = intent.getStringExtra("idno");
		String date = String.valueOf(System.currentTimeMillis());
		String appkey = intent.getStringExtra("appkey");
		ArrayList<String> params = new ArrayList<>();
		params.add(userInfo.getUserId().toString());
		params.add(userInfo.getSessionId().toString());
		params.add(bankName);
		params.add(bankCardNo);
		params.add(name);
		params.add(idNumberCode);
		String url = ApiUrl.buildSignedUrl(ApiUrl.updateBankCardPath, params, date, appkey);
		startRequest(url, 306);
	}

	/**
	 * 上传证件文件，需先登录
	 *
	 * @param intent idno, name, files, appkey
	 */
	public void uploadCert(Intent intent) {
		if (!NetUtils.isNetworkAvailable(context)) {
			if (certUploadCallback != null)
				certUploadCallback.onCertUploaded(false, "网络不可用");
			return;
		}
		if (!isLoggedIn()) {
			if (certUploadCallback != null)
				certUploadCallback.onCertUploaded(false, "尚未登录");
			return;
		}
		String idNumberCode = intent.getStringExtra("idno");
		String name = intent.getStringExtra("name");
		String date = String.valueOf(System.currentTimeMillis());
		String appkey = intent.getStringExtra("appkey");
		// The file list passes unchanged to ListRequestRunnable; the signed query carries only the
		// ids, idno and name.
		ArrayList<String> files = intent.getStringArrayListExtra("files");
		ArrayList<String> params = new ArrayList<>();
		params.add(userInfo.getUserId().toString());
		params.add(userInfo.getSessionId().toString());
		params.add(Uri.encode(idNumberCode));
		params.add(Uri.encode(name));
		String url = ApiUrl.buildSignedUrl(ApiUrl.uploadCertPath, params, date, appkey);
		startListRequest(url, files, 308);
	}

	/**
	 * @return 登录且凭据可用 true, 尚未登录 false.
	 */
	public boolean isLoggedIn() {
		// Example: a login body without "sessionid" leaves sessionId at its default -1, so this
		// returns false even though userInfo is set.
		return !(userInfo == null
				|| userInfo.getUserId() == -1 || userInfo.getSessionId() == -1);
	}
}
