/*
 * Runs on the handler's thread and turns each worker message into a success flag and status text.
 * It routes these by request code to the matching AccountManager callback. It also applies the
 * state change that follows a response: storing the user after login, clearing it after logout,
 * and marking the certificate as awaiting payment after an upload.
 */
package com.qualatra.cac.account;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class ResponseCallback implements Handler.Callback {
	final AccountManager manager;

	ResponseCallback(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int status = -1;
		String statusText = "";
		boolean ok = false;
		// Only a JSONObject can succeed: the first entry of the head-status map gives status and
		// text, and ok means status 0. A string from a failed request becomes the text with ok
		// false, and a null obj gives ok false with empty text.
		if (msg.obj != null) {
			if (msg.obj.getClass() == JSONObject.class) {
				Map<Integer, String> map = NetUtils.parseHeadStatus(msg.obj);
				for (Map.Entry<Integer, String> entry : map.entrySet()) {
					status = entry.getKey();
					statusText = entry.getValue();
					break;
				}
				ok = (status == 0);
			} else
				statusText = msg.obj.toString();
		}
		switch (msg.what) {
			case 301:
				if (ok) {
					manager.parseUserInfo(msg.obj);
				}
				if (manager.loginCallback != null)
					manager.loginCallback.onLogin(ok, statusText);
				break;
			case 302:
				if (manager.loginCallback != null)
					manager.loginCallback.onRegister(ok, statusText);
				break;
			case 303:
				// Cleared whatever the outcome, so even a failed logout leaves the manager logged
				// out.
				manager.userInfo = null;
				if (manager.loginCallback != null)
					manager.loginCallback.onLogout(ok, statusText);
				break;
			case 305:
				if (manager.passwordCallback != null)
					manager.passwordCallback.onPasswordUpdated(ok, statusText);
				break;
			case 304:
				if (manager.loginCallback != null)
					manager.loginCallback.onForgetPassword(ok, statusText);
				break;
			case 306:
				if (manager.bankCardCallback != null)
					manager.bankCardCallback.onBankCardBound(ok, statusText);
				break;
			case 307:
				if (manager.avatarCallback != null)
					manager.avatarCallback.onAvatarUpdated(ok, "", statusText);
				break;
			case 308:
				// The status changes only when the server reported success and a certification was
				// parsed at login.
				if (ok && manager.userInfo != null && manager.userInfo.cert != null) {
					manager.userInfo.cert.setStatus(AuthStatus.WAITPAYMENT);
				}
				if (manager.certUploadCallback != null)
					manager.certUploadCallback.onCertUploaded(ok, statusText);
				break;
			case 309:
				if (manager.pendingCallback != null)
					manager.pendingCallback.onComplete(ok, statusText);
				break;
			case 310:
				if (manager.updateCallback != null)
					manager.updateCallback.onSuccess(ok, statusText);
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
