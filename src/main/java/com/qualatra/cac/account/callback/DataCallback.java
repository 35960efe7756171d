package com.qualatra.cac.account.callback;

public interface DataCallback {
	void onDataReady(Boolean result, String data, String message);
}
