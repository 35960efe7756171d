package com.qualatra.cac.account.callback;

public interface TimeoutCallback {
	void onTimeout(Boolean result, String message);
}
