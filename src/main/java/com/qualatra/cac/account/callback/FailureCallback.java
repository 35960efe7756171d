package com.qualatra.cac.account.callback;

public interface FailureCallback {
	void onFailure(Boolean isSuccess, String message);
}
