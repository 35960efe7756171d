package com.qualatra.cac.account.callback;

public interface TextCallback {
	void onResult(Boolean result, CharSequence message);

	void onCancel(Boolean result, CharSequence message);

	void onProgress(Boolean result, CharSequence message);

	void onError(Boolean result, CharSequence message);
}
