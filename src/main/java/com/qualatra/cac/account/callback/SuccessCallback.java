/*
 * General listener given a success flag and a message text.
 */
package com.qualatra.cac.account.callback;

public interface SuccessCallback {
	void onSuccess(Boolean result, String message);
}
