/*
 * Moves the image pager forward one page every three seconds. Each run posts a carousel message
 * carrying the next index to the fragment's handler, then reposts itself on that handler after
 * 3000 ms.
 */
package com.qualatra.utils.fragment;

import android.os.Message;

class CarouselRunnable implements Runnable {
    final TaskTypeFragment fragment;

    CarouselRunnable(TaskTypeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        Message message = new Message();
        message.what = TaskTypeFragment.MSG_CAROUSEL_PAGE;
        int i = this.fragment.infoPager.getCurrentItem();
        // The index wraps to 0 at the last bitmap or when there is no current page; with 3
        // bitmaps, item 1 becomes 2 and item 2 becomes 0.
        if ((i <= -1) || (i >= this.fragment.bitmaps.size() - 1))
            i = 0;
        else
            i++;
        message.obj = i;
        this.fragment.handler.sendMessage(message);
        this.fragment.handler.postDelayed(this, 3000L);
    }
}
