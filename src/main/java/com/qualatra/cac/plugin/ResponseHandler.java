/*
 * Runs on the manager's handler thread and turns worker messages into listener callbacks: 101
 * carries the plugin list reply, 102 a progress string and 103 a download result string. It
 * returns false, so the Handler's own handleMessage also runs afterwards.
 */
package com.qualatra.cac.plugin;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class ResponseHandler implements Handler.Callback {
    final PluginManager manager;

    ResponseHandler(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 101:
                // These defaults report a null reply as a failure with code -1 and empty info.
                int statusCode = -1;
                String info = "";
                boolean succ = false;
                if (message.obj != null) {
                    if (message.obj.getClass() == JSONObject.class) {
                        // Only a JSON reply whose first status code is 0 counts as success; any
                        // other object only supplies its text as info.
                        Map<Integer, String> map = NetUtils.parseHeadStatus(message.obj);
                        // only the first status entry counts
                        Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
                        if (iterator.hasNext()) {
                            Map.Entry<Integer, String> entry = iterator.next();
                            statusCode = entry.getKey();
                            info = entry.getValue();
                        }

                        if (statusCode == 0) {
                            succ = true;
                        } else {
                            succ = false;
                        }
                    } else {
                        info = message.obj.toString();
                    }
                }

                // listLoaded is set only after parseList returns, and the listener hears the
                // outcome whether or not the list loaded.
                if (succ) {
                    JSONObject json = (JSONObject) message.obj;
                    manager.parseList(json);
                    manager.listLoaded = true;
                }


                if (manager.listener != null) {
                    manager.listener.onListLoaded(succ, statusCode, info);
                }
                break;
            case 102:
                if (message.obj != null) {
                    // The string must be a plain integer or parseInt throws on this thread.
                    int progress = Integer.parseInt((String) message.obj);
                    if (manager.listener != null) {
                        manager.listener.onProgress(progress);
                    }
                }
                break;
            case 103:
                if (message.obj != null) {
                    int res = Integer.parseInt((String) message.obj);
                    if (manager.listener != null) {
                        // Only the exact value 100 counts as success; anything else reports a
                        // failure message to the listener.
                        if (res == 100)
                            manager.listener.onDownloadResult(true, "");
                        else manager.listener.onDownloadResult(false, "下载异常，请重试");
                    }

                }
                break;
            default:
                break;
        }
        return false;
    }
}
