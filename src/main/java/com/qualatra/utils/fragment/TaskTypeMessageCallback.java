/*
 * Runs the news banner in three stages on the fragment's handler. A news-loaded message fills
 * pendingItems, newsTitles and newsLinks and starts picture loading. A pictures-loaded message
 * shows the slides, and a carousel message moves the pager. Returning false lets the Handler's own
 * handleMessage run as well.
 */
package com.qualatra.utils.fragment;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaskTypeMessageCallback implements Handler.Callback {
    final TaskTypeFragment fragment;

    TaskTypeMessageCallback(TaskTypeFragment fragment) {
        this.fragment = fragment;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TaskTypeFragment.MSG_PICTURES_LOADED:
                // Slides are shown only if at least one download produced a bitmap.
                if (this.fragment.bitmaps.size() > 0) {
                    //更新图片
                    fragment.showImageSlides();
                }
                break;
            case TaskTypeFragment.MSG_NEWS_LOADED:
                // obj is null when the fetch or the parse failed; pictures are still loaded
                // below.
                if (null != msg.obj) {
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        // Only status 0 is read. Any other status, such as {"status":1}, leaves
                        // the lists unchanged.
                        if (json.getInt("status") == 0) {
                            JSONArray rows = json.getJSONArray("rows");
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = (JSONObject) rows.get(i);
                                String pic = row.getString("pic");
                                // Rows without a picture are skipped. pendingItems, newsTitles
                                // and newsLinks are appended together per row, so they share
                                // indexes.
                                if ((null != pic) && (!"".equals(pic))) {
                                    this.fragment.pendingItems.add(pic);
                                    this.fragment.newsTitles.add(row.getString("title"));
                                    this.fragment.newsLinks.add(row.getString("url"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Rows added before a JSON error are kept.
                        e.printStackTrace();
                    }
                }

                // loadPictures runs after every news message, whether it parsed or not.
                this.fragment.loadPictures();
                break;
            case TaskTypeFragment.MSG_CAROUSEL_PAGE:
                //轮播图片
                int i = ((Integer) msg.obj);

                fragment.infoPager.setCurrentItem(i);
                break;
        }
        return false;
    }
}
