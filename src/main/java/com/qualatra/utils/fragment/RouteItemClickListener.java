/*
 * Replays a saved route when a history row is tapped. The Favorite at that position stores its
 * info as "startLat,startLon;endLat,endLon" in integers. These become the start and destination
 * points, and navigation then begins with the current plan type.
 */
package com.qualatra.utils.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualatra.common.Favorite;
import com.qualatra.common.NaviCache;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

class RouteItemClickListener implements AdapterView.OnItemClickListener {
    final NaviFragment fragment;

    RouteItemClickListener(NaviFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // For example, "39900000,116400000;0,0" gives a start of GeoPoint(39900000, 116400000) and
        // an end taken from the map's start point. Malformed info throws from the split indexing
        // or from parseInt.
        String info = ((Favorite) NaviCache.history.get(position)).getInfo();
        String start = info.split(";")[0];
        String end = info.split(";")[1];
        int startLat = Integer.parseInt(start.split(",")[0]);
        int startLon = Integer.parseInt(start.split(",")[1]);
        int endLat = Integer.parseInt(end.split(",")[0]);
        int endLon = Integer.parseInt(end.split(",")[1]);
        // A 0,0 pair stands for the map's current start point, not a fixed coordinate.
        if ((startLat == 0) && (startLon == 0)) {
            this.fragment.myLocation = fragment.mapView.startPoint;
        } else {
            fragment.myLocation = new GeoPoint(startLat, startLon);
        }
        if ((endLat == 0) && (endLon == 0)) {
            this.fragment.destination = fragment.mapView.startPoint;
        } else {
            fragment.destination = new GeoPoint(endLat, endLon);
        }

        // The panel is hidden before the null check, so on the toast path the user is back on the
        // map without navigation.
        fragment.rootView.setVisibility(View.GONE);
        // A point can only be null here if mapView.startPoint was used for it and is null. In that
        // case a toast says GPS positioning is still in progress.
        if ((fragment.myLocation != null) && (fragment.destination != null))
            fragment.mapView.startNavigation(false, fragment.myLocation, fragment.destination, fragment.planType);
        else {
            Toast.makeText(fragment.getActivity(), "GPS定位中...", Toast.LENGTH_SHORT).show();
        }
    }
}
