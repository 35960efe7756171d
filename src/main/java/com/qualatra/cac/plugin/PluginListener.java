/*
 * Callbacks that ResponseHandler fires on the handler's thread for list, progress and download
 * messages.
 */
package com.qualatra.cac.plugin;

public interface PluginListener {
    void onProgress(int progress);

    void onDownloadResult(Boolean isSuccess, CharSequence info);

    void onListLoaded(boolean status, int code, CharSequence info);
}
