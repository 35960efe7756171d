/*
 * Handles taps on the history list. The tapped position indexes NaviCache.destinations directly,
 * so rows must stay in cache order. The Favorite's name is sent to searchTypeListener.
 */
package com.qualatra.utils.search;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.common.Favorite;
import com.qualatra.common.NaviCache;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final SearchMubiaoView owner;

    HistoryItemClickListener(SearchMubiaoView view) {
        owner = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (owner.searchTypeListener != null) {
            owner.searchTypeListener.onTypeSelected(((Favorite) NaviCache.destinations.get(position)).getName());
        }
    }
}
