/*
 * Downloads each pending picture URL and appends every non-null bitmap to the fragment's bitmaps
 * list. Afterwards a pictures-loaded message goes to the fragment's handler, even if a download
 * failed.
 */
package com.qualatra.utils.fragment;

import android.graphics.Bitmap;
import android.os.Message;

class ImageLoadRunnable implements Runnable {
    final TaskTypeFragment fragment;

    ImageLoadRunnable(TaskTypeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        Message message = new Message();
        message.what = TaskTypeFragment.MSG_PICTURES_LOADED;
        try {
            for (int i = 0; i < this.fragment.pendingItems.size(); i++) {
                // Only spaces are escaped, as %20, before the download.
                String url = ((String) this.fragment.pendingItems.get(i)).replace(" ",
                        "%20");

                Bitmap bitmap = fragment.downloadBitmap(url);
                if (bitmap != null) {
                    this.fragment.bitmaps.add(bitmap);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so later URLs are not fetched, but bitmaps already added
            // stay in the list.
            e.printStackTrace();
        }
        this.fragment.handler.sendMessage(message);
    }
}
