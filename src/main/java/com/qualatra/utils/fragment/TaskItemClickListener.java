package com.qualatra.utils.fragment;

import android.view.View;

class TaskItemClickListener implements View.OnClickListener {
    final TaskTypeFragment fragment;

    TaskItemClickListener(TaskTypeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Reads the entries for the page the pager shows; newsTitles and newsLinks share that index.
     */
    public void onClick(View view) {
        int i = this.fragment.infoPager.getCurrentItem();
        if (!((String) this.fragment.newsTitles.get(i)).isEmpty()) {
            ((String) this.fragment.newsLinks.get(i)).isEmpty();
        }
    }
}
