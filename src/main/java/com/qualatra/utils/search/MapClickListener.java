/*
 * Map button handler for SearchResultListView; like the back button, it only asks resultListener
 * to close, and does nothing without one.
 */
package com.qualatra.utils.search;

import android.view.View;

class MapClickListener implements View.OnClickListener {

    final SearchResultListView owner;

    MapClickListener(SearchResultListView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.resultListener != null) {
            owner.resultListener.onCloseRequested();
        }

    }

}
