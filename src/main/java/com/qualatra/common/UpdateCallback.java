/*
 * Receives update events from UpdateHandler on the handler's thread: status messages, the version
 * result, download progress, the download outcome and cancellation.
 */
package com.qualatra.common;

/**
 * 应用更新回调接口
 * */
public interface UpdateCallback {
	public void onMessage(CharSequence message);

	public void onVersionChecked(Boolean newversion, CharSequence alertmessage);

	public void onResult(Boolean success, CharSequence result);

	public void onProgress(int loaded_size, int total_size);

	public void onCancelled();
}
