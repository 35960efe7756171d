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

    /**
     * History info is "lat,lon;lat,lon" in E6 integers for start and end. A 0,0 pair stands for
     * the map's current location at tap time. Info not in this shape throws before any point is
     * set.
     */
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        String str1 = ((Favorite) NaviCache.history.get(paramInt)).getInfo();
        String str2 = str1.split(";")[0];
        String str3 = str1.split(";")[1];
        int i = Integer.valueOf(str2.split(",")[0]).intValue();
        int j = Integer.valueOf(str2.split(",")[1]).intValue();
        int k = Integer.valueOf(str3.split(",")[0]).intValue();
        int m = Integer.valueOf(str3.split(",")[1]).intValue();
        if ((i == 0) && (j == 0)) {
            this.fragment.myLocation = fragment.mapView.startPoint;
        } else {
            fragment.myLocation = new GeoPoint(i, j);
        }
        if ((k == 0) && (m == 0)) {
            this.fragment.destination = fragment.mapView.startPoint;
        } else {
            fragment.destination = new GeoPoint(k, m);
        }

        // The panel is hidden either way. When either point is still null, because there is no fix
        // yet, no route is planned and a toast is shown instead.
        fragment.rootView.setVisibility(View.GONE);
        if ((fragment.myLocation != null) && (fragment.destination != null))
            fragment.mapView.startNavigation(false, fragment.myLocation, fragment.destination, fragment.planType);
        else {
            Toast.makeText(fragment.getActivity(), "GPS定位中...", Toast.LENGTH_SHORT).show();
        }
    }
}
