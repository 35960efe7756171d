/*
 * Listener given an upload's outcome as a result flag and a tip text.
 */
package com.qualatra.cac.account.callback;

public interface CertUploadCallback {
	void onCertUploaded(Boolean result, String tip);
}
