/*
 * General listener given a completion result flag and a message text.
 */
package com.qualatra.cac.account.callback;

public interface CompleteCallback {
	void onComplete(Boolean result, String message);
}
