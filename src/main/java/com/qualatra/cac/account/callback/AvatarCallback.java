/*
 * Listener given an avatar update's outcome: a flag, a data text and a message.
 */
package com.qualatra.cac.account.callback;

public interface AvatarCallback {
	void onAvatarUpdated(Boolean result, String data, String message);
}
