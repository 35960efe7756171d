/*
 * Listener given a password update's outcome as a flag and a message.
 */
package com.qualatra.cac.account.callback;

public interface PasswordCallback {
	void onPasswordUpdated(Boolean result, String message);
}
