package com.qualatra.cac.account.callback;

public interface CancelCallback {
	void onCancelled(Boolean result, String tip);
}
