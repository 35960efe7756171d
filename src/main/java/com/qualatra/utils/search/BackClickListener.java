/*
 * Back button handler for SearchResultListView: asks resultListener to close, and does nothing
 * when no listener is set.
 */
package com.qualatra.utils.search;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SearchResultListView owner;

    BackClickListener(SearchResultListView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.resultListener != null) {
            owner.resultListener.onCloseRequested();
        }

    }

}
