package com.qualatra.utils.fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles 1011 (news list from TaskListFetchRunnable), 1012 (pictures from ImageLoadRunnable) and
 * 1013 (carousel page from CarouselRunnable).
 */
class TaskTypeMessageCallback implements Handler.Callback {
    final TaskTypeFragment fragment;

    TaskTypeMessageCallback(TaskTypeFragment fragment) {
        this.fragment = fragment;
    }

    public boolean handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case TaskTypeFragment.MSG_PICTURES_LOADED:
                // Slides are shown only if at least one bitmap was downloaded.
                if (this.fragment.bitmaps.size() > 0) {
                    //更新图片
                    fragment.showImageSlides();
                }
                break;
            case TaskTypeFragment.MSG_NEWS_LOADED:
                // obj is null when the fetch or the parse failed; plugins are still reloaded
                // below.
                if (null != paramMessage.obj) {
                    JSONObject localJSONObject = (JSONObject) paramMessage.obj;
                    try {
                        if (localJSONObject.getInt("status") == 0) {
                            JSONArray localJSONArray = localJSONObject.getJSONArray("rows");
                            for (int i = 0; i < localJSONArray.length(); i++) {
                                JSONObject localJSONObject2 = (JSONObject) localJSONArray.get(i);
                                String str = localJSONObject2.getString("pic");
                                // Rows without a picture are skipped. pendingItems, pluginItems
                                // and imageItems are appended together per row, so they share
                                // indexes.
                                if ((null != str) && (!"".equals(str))) {
                                    this.fragment.pendingItems.add(str);
                                    this.fragment.pluginItems.add(localJSONObject2.getString("title"));
                                    this.fragment.imageItems.add(localJSONObject2.getString("url"));
                                }
                            }
                        }
                    } catch (JSONException localJSONException) {
                        // A JSON error stops the loop, but rows added before it are kept.
                        localJSONException.printStackTrace();
                    }
                }

                this.fragment.reloadPlugins();
                break;
            case TaskTypeFragment.MSG_CAROUSEL_PAGE:
                //轮播图片
                int i = ((Integer) paramMessage.obj);

                fragment.infoPager.setCurrentItem(i);
                break;
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
