/*
 * Background task that requests the plugin version list and always posts message 101 to the
 * manager's handler, whose ResponseHandler reports the outcome.
 */
package com.qualatra.cac.plugin;

import android.os.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class PluginListFetcher implements Runnable {
    final PluginManager manager;

    PluginListFetcher(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 101;
        // No extra parameters, so the URL carries only date, appkey and key.
        ArrayList params = new ArrayList();
        String timestamp = String.valueOf(System.currentTimeMillis());

        String url = ApiUrl.buildRequestUrl(ApiUrl.versionEndpoint, params, timestamp, PluginManager.appKey);
        try {
            String reply = NetUtils.httpGet(url);
            // An unparsable reply or any network failure leaves msg.obj null, which
            // ResponseHandler reports as a failure with code -1.
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(reply);
            } catch (final JSONException e) {
            }
            msg.obj = jObj;
        } catch (Throwable throwable) {

        }

        manager.handler.sendMessage(msg);

    }
}
