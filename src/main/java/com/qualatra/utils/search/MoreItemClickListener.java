/*
 * Handles taps on the more-types list. The position indexes MapApplication.poiNames, the list the
 * adapter was built from. That name is passed to searchTypeListener when one is set.
 */
package com.qualatra.utils.search;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.mapui.MapApplication;

class MoreItemClickListener implements AdapterView.OnItemClickListener {

    final SearchMubiaoView owner;

    MoreItemClickListener(SearchMubiaoView view) {
        owner = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (owner.searchTypeListener != null) {
            owner.searchTypeListener.onTypeSelected((String) MapApplication.poiNames.get(position));
        }

    }
}
