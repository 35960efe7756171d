/*
 * Fetches the picture-news JSON and hands it to the fragment's handler as a news-loaded message.
 * The message's obj is the parsed object, or null if the request threw or the body was not valid
 * JSON.
 */
package com.qualatra.utils.fragment;

import android.os.Message;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

class TaskListFetchRunnable implements Runnable {
    final TaskTypeFragment fragment;

    TaskListFetchRunnable(TaskTypeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        String picUrl = String.format(ServerApi.picNewsUrl());

        Message message = new Message();
        message.what = TaskTypeFragment.MSG_NEWS_LOADED;

        try {
            String response = AppUtils.httpGet(picUrl);

            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                // A parse failure logs the raw body together with the error, then sends null.
                AppUtils.log("JSONException" + response + e.getMessage());
                json = null;
            }
            message.obj = json;
        } catch (Exception e1) {
            message.obj = null;
            e1.printStackTrace();
        }

        // The message is sent in every case, so the handler always reaches its picture loading
        // step.
        this.fragment.handler.sendMessage(message);
    }
}
