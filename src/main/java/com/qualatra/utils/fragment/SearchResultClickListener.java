/*
 * Applies a tapped search result to whichever endpoint is being edited. Once both points are set,
 * it saves the pair to history and starts navigation. Otherwise it only closes the search view so
 * the other end can be chosen.
 */
package com.qualatra.utils.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.cac.model.LocationInfo;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final NaviFragment fragment;

    SearchResultClickListener(NaviFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // The index is a position in poiResults, so that list must still match what the adapter
        // shows.
        LocationInfo info = (LocationInfo)fragment.poiResults.get(index);

        // endpointIndex decides which end the chosen result fills; any other value fills neither.
        if(fragment.endpointIndex == 0){
            fragment.myLocation = info.getPoint();
            fragment.startText.setText(info.getTitle());
        }else if(fragment.endpointIndex == 1){
            fragment.destination = info.getPoint();
            fragment.endText.setText(info.getTitle());
        }

        // If a point is still null, the view stays open on the planning panel so the user can keep
        // editing.
        if ((fragment.myLocation != null) && (fragment.destination != null)){
            fragment.rootView.setVisibility(View.GONE);
            fragment.saveHistory(fragment.myLocation, fragment.destination);
            fragment.mapView.startNavigation(false, fragment.myLocation, fragment.destination, fragment.planType);
        }else{
            fragment.searchContainer.setVisibility(View.GONE);
        }

        // The results are cleared on both paths, after they have been read.
        fragment.clearPoiResults();
    }
}
