/*
 * Listener for four account actions (login, register, forgotten password and logout), each
 * reporting a flag and a message.
 */
package com.qualatra.cac.account.callback;

public interface LoginCallback {
	void onLogin(Boolean result, CharSequence message);

	void onRegister(Boolean result, CharSequence message);

	void onForgetPassword(Boolean result, CharSequence message);

	void onLogout(Boolean result, CharSequence message);
}
